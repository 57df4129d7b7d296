/* Stand-in for the AppLovin SDK's native ad content (ad service): texts, images and views of one loaded ad. */
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

public class MaxNativeAd {
  private final String title;
  private final String advertiser;
  private final String body;
  private final String callToAction;
  private final Double starRating;
  private final float mediaContentAspectRatio;
  private final MaxNativeAdImage icon;
  private final View iconView;
  private final View optionsView;
  private final View mediaView;
  private final long expiresAtElapsedMillis;

  /**
   * Every value is passed to this constructor, whereas the SDK's MaxNativeAd is built through its
   * Builder.
   */
  public MaxNativeAd(String title, String advertiser, String body, String callToAction, Double starRating,
                     float mediaContentAspectRatio, MaxNativeAdImage icon, View iconView, View optionsView,
                     View mediaView, long expiresAtElapsedMillis) {
    this.title = title;
    this.advertiser = advertiser;
    this.body = body;
    this.callToAction = callToAction;
    this.starRating = starRating;
    this.mediaContentAspectRatio = mediaContentAspectRatio;
    this.icon = icon;
    this.iconView = iconView;
    this.optionsView = optionsView;
    this.mediaView = mediaView;
    this.expiresAtElapsedMillis = expiresAtElapsedMillis;
  }

  public String getTitle() {
    return title;
  }

  public String getAdvertiser() {
    return advertiser;
  }

  public String getBody() {
    return body;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public Double getStarRating() {
    return starRating;
  }

  public float getMediaContentAspectRatio() {
    return mediaContentAspectRatio;
  }

  public MaxNativeAdImage getIcon() {
    return icon;
  }

  public View getIconView() {
    return iconView;
  }

  public View getOptionsView() {
    return optionsView;
  }

  public View getMediaView() {
    return mediaView;
  }

  /** True once the ad's lifetime has passed on SystemClock (which Robolectric moves on idleFor). */
  public boolean isExpired() {
    return SystemClock.elapsedRealtime() >= expiresAtElapsedMillis;
  }

  /** An image of the ad: a remote one by its URI or a local drawable. */
  public static class MaxNativeAdImage {
    private final Uri uri;
    private final Drawable drawable;

    public MaxNativeAdImage(Uri uri, Drawable drawable) {
      this.uri = uri;
      this.drawable = drawable;
    }

    public Uri getUri() {
      return uri;
    }

    public Drawable getDrawable() {
      return drawable;
    }
  }
}
