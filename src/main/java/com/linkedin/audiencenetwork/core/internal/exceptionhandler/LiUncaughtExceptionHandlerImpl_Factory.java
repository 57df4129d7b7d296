/*
 * Builds LiUncaughtExceptionHandlerImpl objects for the core graph from three providers: the app
 * context, the logger and the flag for handling SDK crashes gracefully. get() reads all three
 * providers and constructs a new handler each time. The Singleton scope named in the metadata is
 * kept only by the component, which wraps this factory in DoubleCheck. create() is the entry the
 * component uses, and newInstance() builds a handler straight from values.
 */
package com.linkedin.audiencenetwork.core.internal.exceptionhandler;

import android.content.Context;

import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({"com.linkedin.audiencenetwork.core.ModuleType", "com.linkedin.audiencenetwork.core.SdkProperty"})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiUncaughtExceptionHandlerImpl_Factory implements Factory<LiUncaughtExceptionHandlerImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Boolean> handleSdkCrashesGracefullyProvider;

  public LiUncaughtExceptionHandlerImpl_Factory(Provider<Context> appContextProvider,
      Provider<Logger> loggerProvider, Provider<Boolean> handleSdkCrashesGracefullyProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.handleSdkCrashesGracefullyProvider = handleSdkCrashesGracefullyProvider;
  }

  // The Boolean from the provider is unboxed into the constructor's boolean parameter, so a
  // provider that returned null would throw NullPointerException here; in the core graph an
  // InstanceFactory holds a non-null value.
  @Override
  public LiUncaughtExceptionHandlerImpl get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), handleSdkCrashesGracefullyProvider.get());
  }

  public static LiUncaughtExceptionHandlerImpl_Factory create(Provider<Context> appContextProvider,
      Provider<Logger> loggerProvider, Provider<Boolean> handleSdkCrashesGracefullyProvider) {
    return new LiUncaughtExceptionHandlerImpl_Factory(appContextProvider, loggerProvider, handleSdkCrashesGracefullyProvider);
  }

  public static LiUncaughtExceptionHandlerImpl newInstance(Context appContext, Logger logger,
      boolean handleSdkCrashesGracefully) {
    return new LiUncaughtExceptionHandlerImpl(appContext, logger, handleSdkCrashesGracefully);
  }
}
