/* Stand-in for the AppLovin SDK's revenue listener (ad service). */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
  void onAdRevenuePaid(MaxAd ad);
}
