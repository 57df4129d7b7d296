/*
 * Supplies a java.util.Calendar from CoreComponent.MainModule.Companion.provideCalendar. With no
 * inputs, one shared factory instance serves every create() call, and each get() calls the module
 * method again.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Calendar;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CoreComponent_MainModule_Companion_ProvideCalendarFactory implements Factory<Calendar> {
  @Override
  public Calendar get() {
    return provideCalendar();
  }

  public static CoreComponent_MainModule_Companion_ProvideCalendarFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Calendar provideCalendar() {
    return Preconditions.checkNotNullFromProvides(CoreComponent.MainModule.Companion.provideCalendar());
  }

  /**
   * The holder class defers building INSTANCE until create() first touches it. JVM class
   * initialization runs this once, even across threads.
   */
  private static final class InstanceHolder {
    private static final CoreComponent_MainModule_Companion_ProvideCalendarFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideCalendarFactory();
  }
}
