/* Stand-in for the React Native AppLovin plugin's module: getInstance() and getAdInfo(MaxAd). */
package com.applovin.reactnative;

import com.applovin.mediation.MaxAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class AppLovinMAXModule {
  private static final AppLovinMAXModule instance = new AppLovinMAXModule();

  public static AppLovinMAXModule getInstance() {
    return instance;
  }

  /** The facts of one ad, as a map the caller may extend. */
  public WritableMap getAdInfo(MaxAd ad) {
    WritableMap info = Arguments.createMap();
    info.putString("adUnitId", ad.getAdUnitId());
    info.putString("creativeId", ad.getCreativeId());
    info.putString("networkName", ad.getNetworkName());
    info.putString("placement", ad.getPlacement());
    info.putDouble("revenue", ad.getRevenue());
    return info;
  }
}
