/* Stand-in for the AppLovin SDK's native ad loader (ad service): answers loadAd() later on the main looper through its listener. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MaxNativeAdLoader {
  /** How long a loaded ad stays valid, on SystemClock. */
  public static final long AD_LIFETIME_MILLIS = TimeUnit.HOURS.toMillis(1);
  private static final String NETWORK_NAME = "stand-in network";
  private static final double REVENUE_PER_AD = 0.002;
  private static final AtomicInteger creatives = new AtomicInteger();

  private final String adUnitId;
  private final AppLovinSdk sdk;
  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<MaxAd> ads = new ArrayList<>();
  private volatile MaxNativeAdListener listener;
  private volatile MaxAdRevenueListener revenueListener;
  private volatile String placement;
  private volatile String customData;

  public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
    this.adUnitId = adUnitId;
    this.sdk = sdk;
    this.context = context;
  }

  public void setNativeAdListener(MaxNativeAdListener listener) {
    this.listener = listener;
  }

  public void setRevenueListener(MaxAdRevenueListener listener) {
    this.revenueListener = listener;
  }

  public void setPlacement(String placement) {
    this.placement = placement;
  }

  public void setCustomData(String customData) {
    this.customData = customData;
  }

  /** Answers on the main looper: an ad built from this request, or a failure for an ad unit the SDK does not serve. */
  public void loadAd() {
    String requestPlacement = placement;
    String requestCustomData = customData;
    mainHandler.post(() -> {
      MaxNativeAdListener target = listener;
      if (target == null) {
        return;
      }
      if (!sdk.servesAdUnit(adUnitId)) {
        target.onNativeAdLoadFailed(adUnitId, new MaxError("No ad for ad unit " + adUnitId
            + ": the SDK was not initialized with it"));
        return;
      }
      // The SDK requests ads over the network, but this builds each ad locally from a shared
      // counter and the request's placement and custom data.
      int n = creatives.incrementAndGet();
      String creativeId = "creative-" + n;
      String name = requestPlacement != null ? requestPlacement : adUnitId;
      View mediaView = new View(context);
      View optionsView = new View(context);
      MaxNativeAdView adView = new MaxNativeAdView(context);
      adView.addView(mediaView);
      adView.addView(optionsView);
      MaxNativeAd nativeAd = new MaxNativeAd(
          name + " " + creativeId,
          "Advertiser of " + adUnitId,
          requestCustomData != null ? requestCustomData : "",
          "Open " + name,
          (double) (1 + n % 5),
          16f / 9f,
          new MaxNativeAd.MaxNativeAdImage(Uri.parse("https://ads.invalid/" + adUnitId + "/" + creativeId + "/icon.png"), null),
          null,
          optionsView,
          mediaView,
          SystemClock.elapsedRealtime() + AD_LIFETIME_MILLIS);
      // Every ad carries the same fixed REVENUE_PER_AD rather than a revenue value reported by an
      // ad network.
      MaxAd ad = new MaxAd(adUnitId, creativeId, NETWORK_NAME, requestPlacement, REVENUE_PER_AD, nativeAd);
      synchronized (ads) {
        ads.add(ad);
      }
      target.onNativeAdLoaded(adView, ad);
      MaxAdRevenueListener revenue = revenueListener;
      if (revenue != null) {
        revenue.onAdRevenuePaid(ad);
      }
    });
  }

  /** Releases one loaded ad. */
  public void destroy(MaxAd ad) {
    synchronized (ads) {
      ads.remove(ad);
    }
  }

  /** Releases every ad and drops any answer still pending. */
  public void destroy() {
    listener = null;
    revenueListener = null;
    mainHandler.removeCallbacksAndMessages(null);
    synchronized (ads) {
      ads.clear();
    }
  }
}
