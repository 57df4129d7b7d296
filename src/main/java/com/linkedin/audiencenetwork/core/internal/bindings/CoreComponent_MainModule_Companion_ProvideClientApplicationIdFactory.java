/*
 * Supplies the client application id string, tagged with the SdkProperty qualifier, by passing the
 * application Context to CoreComponent.MainModule.Companion.provideClientApplicationId. create()
 * stores the Context provider and get() resolves it on each call. The static method forwards the
 * result through Preconditions.checkNotNullFromProvides.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("com.linkedin.audiencenetwork.core.SdkProperty")
@ScopeMetadata
public final class CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory implements Factory<String> {
  private final Provider<Context> appContextProvider;

  public CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public String get() {
    return provideClientApplicationId(appContextProvider.get());
  }

  public static CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory create(
      Provider<Context> appContextProvider) {
    return new CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(appContextProvider);
  }

  /**
   * This can be called without a factory instance when a Context is already at hand; get() reduces
   * to this call after one provider lookup.
   */
  public static String provideClientApplicationId(Context appContext) {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideClientApplicationId(appContext));
  }
}
