/*
 * Supplies TelemetryServiceImpl for the core graph: get() reads the logger provider and constructs
 * a new service on each call. The single shared instance comes from the component's DoubleCheck
 * wrapper, not from this class. create() is what the component calls; newInstance() builds one
 * directly from a logger.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry;

import com.linkedin.audiencenetwork.core.logging.Logger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.linkedin.audiencenetwork.core.ModuleType")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TelemetryServiceImpl_Factory implements Factory<TelemetryServiceImpl> {
  private final Provider<Logger> loggerProvider;

  public TelemetryServiceImpl_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TelemetryServiceImpl get() {
    return newInstance(loggerProvider.get());
  }

  public static TelemetryServiceImpl_Factory create(Provider<Logger> loggerProvider) {
    return new TelemetryServiceImpl_Factory(loggerProvider);
  }

  public static TelemetryServiceImpl newInstance(Logger logger) {
    return new TelemetryServiceImpl(logger);
  }
}
