/*
 * Supplies a kotlinx coroutines Semaphore from
 * CoreComponent.MainModule.Companion.provideSemaphore, tagged with the SemaphorePermits qualifier.
 * The factory passes no arguments, so the permit count is decided inside the module method.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.sync.Semaphore;

@DaggerGenerated
@QualifierMetadata("com.linkedin.audiencenetwork.core.SemaphorePermits")
@ScopeMetadata
public final class CoreComponent_MainModule_Companion_ProvideSemaphoreFactory implements Factory<Semaphore> {
  @Override
  public Semaphore get() {
    return provideSemaphore();
  }

  public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * This is a direct static route to the same module call that get() makes, with the result
   * checked by Preconditions.checkNotNullFromProvides.
   */
  public static Semaphore provideSemaphore() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideSemaphore());
  }

  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideSemaphoreFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideSemaphoreFactory();
  }
}
