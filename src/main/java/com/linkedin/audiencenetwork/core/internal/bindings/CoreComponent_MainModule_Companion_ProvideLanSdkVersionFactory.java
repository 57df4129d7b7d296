/*
 * Supplies the SDK version string under the SdkProperty qualifier by calling
 * CoreComponent.MainModule.Companion.provideLanSdkVersion. With no inputs, create() always returns
 * one shared instance.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("com.linkedin.audiencenetwork.core.SdkProperty")
@ScopeMetadata
public final class CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory implements Factory<String> {
  @Override
  public String get() {
    return provideLanSdkVersion();
  }

  public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * This takes no arguments, so get() and direct callers reach the same module call. The string
   * passes through Preconditions.checkNotNullFromProvides on the way out.
   */
  public static String provideLanSdkVersion() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideLanSdkVersion());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory();
  }
}
