/* Stand-in for the AppLovin SDK (ad service): one SDK per application, initialized by the host with the ad units it serves. */
package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class AppLovinSdk {
  private static final Map<Context, AppLovinSdk> instances = new WeakHashMap<>();

  private final Set<String> adUnitIds = Collections.synchronizedSet(new HashSet<>());
  private volatile boolean initialized;

  private AppLovinSdk() {}

  public static AppLovinSdk getInstance(Context context) {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    synchronized (instances) {
      return instances.computeIfAbsent(app, key -> new AppLovinSdk());
    }
  }

  /** The host's launch call: from now on the SDK serves ads for these ad units. */
  public void initialize(String... adUnitIds) {
    this.adUnitIds.addAll(Arrays.asList(adUnitIds));
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /** Whether a load for this ad unit can be answered with an ad. */
  public boolean servesAdUnit(String adUnitId) {
    return initialized && adUnitIds.contains(adUnitId);
  }
}
