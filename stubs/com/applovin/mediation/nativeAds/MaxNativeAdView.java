/* Stand-in for the AppLovin SDK's native ad view (ad service): the container the ad's views are placed in. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
  public MaxNativeAdView(Context context) {
    super(context);
  }
}
