/*
 * Supplies ClockImpl objects, which take no dependencies. create always returns one shared
 * factory, yet get delegates to newInstance, so every call still builds a new ClockImpl.
 */
package com.linkedin.audiencenetwork.core.internal;

import dagger.internal.Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClockImpl_Factory implements Factory<ClockImpl> {
  @Override
  public ClockImpl get() {
    return newInstance();
  }

  public static ClockImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClockImpl newInstance() {
    return new ClockImpl();
  }

  // Holder idiom: INSTANCE is built the first time create touches this nested class, and that
  // single factory is reused afterwards.
  private static final class InstanceHolder {
    private static final ClockImpl_Factory INSTANCE = new ClockImpl_Factory();
  }
}
