/* Stand-in for the AppLovin SDK's loaded ad (ad service): the facts of one ad from one load. */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * Here MaxAd is a class filled by its constructor; in the AppLovin SDK it is an interface that the
 * SDK implements.
 */
public class MaxAd {
  private final String adUnitId;
  private final String creativeId;
  private final String networkName;
  private final String placement;
  private final double revenue;
  private final MaxNativeAd nativeAd;

  public MaxAd(String adUnitId, String creativeId, String networkName, String placement, double revenue,
               MaxNativeAd nativeAd) {
    this.adUnitId = adUnitId;
    this.creativeId = creativeId;
    this.networkName = networkName;
    this.placement = placement;
    this.revenue = revenue;
    this.nativeAd = nativeAd;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public String getCreativeId() {
    return creativeId;
  }

  public String getNetworkName() {
    return networkName;
  }

  public String getPlacement() {
    return placement;
  }

  public double getRevenue() {
    return revenue;
  }

  public MaxNativeAd getNativeAd() {
    return nativeAd;
  }

  @Override
  public String toString() {
    return "MaxAd{" + adUnitId + ", " + creativeId + "}";
  }
}
