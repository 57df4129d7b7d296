/*
 * Wraps a MAX native ad loader for one ad unit and acts as its own listener, so the most recently
 * loaded ad is kept on the instance. The constructor looks up the application Context by
 * reflection, builds the loader and applies the optional placement and custom data. If no Context
 * is found, the loader stays null and reloadData only logs. A successful load stores the ad in
 * maad. A failed load asks the shared preload manager to remove this instance. destroy releases
 * the stored ad, then the loader, and clears every field.
 */
package com.applovin.reactnative;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinMAXSayloAdLoader extends MaxNativeAdListener {
    private static final String TAG = "AppLovinMAXSayloAdLoader";
    
    /**
     * Null when no Context was found, after destroy, or after setAdLoader(null); reloadData and
     * destroy both check for this before use.
     */
    private MaxNativeAdLoader adLoader;
    private MaxAd maad; // 已加载的广告
    private Context context;
    /**
     * Never set inside this class except through setSceneId; it only labels the success log and is
     * cleared by destroy.
     */
    private String sceneId;
    
    public AppLovinMAXSayloAdLoader(String adUnitId, String placement, String customData) {
        this.context = getApplicationContext();
        if (context != null) {
            this.adLoader = new MaxNativeAdLoader(adUnitId, AppLovinSdk.getInstance(context), context);
            this.adLoader.setNativeAdListener(this);
            
            // 设置放置标识符和自定义数据
            if (placement != null && !placement.isEmpty()) {
                this.adLoader.setPlacement(placement);
            }
            if (customData != null && !customData.isEmpty()) {
                this.adLoader.setCustomData(customData);
            }
            
            Log.d(TAG, String.format("创建广告加载器: adUnitId=%s, placement=%s", adUnitId, placement));
        } else {
            Log.e(TAG, "无法获取应用上下文，广告加载器创建失败");
        }
    }
    
    /**
     * 获取应用Context的辅助方法
     */
    private Context getApplicationContext() {
        // Reads the current Application through
        // ActivityThread.currentActivityThread().getApplication(). A null result or an exception
        // falls through to a second, identical lookup below.
        try {
            Context app;
            try {
                // 尝试通过ActivityThread获取Application
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                app = (Context) activityThreadClass.getMethod("getApplication").invoke(activityThread);
            } catch (Exception e) {
                Log.e(TAG, "无法获取应用上下文", e);
                app = null;
            }
            if (app != null) {
                return app;
            }
        } catch (Exception e) {
            Log.w(TAG, "无法通过MainApplication获取Context，尝试其他方法", e);
        }
        
        // This attempt returns its result directly, so the method yields null only when this
        // lookup throws or itself returns null.
        try {
            // 备用方案：通过ActivityThread获取
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            return (Context) activityThreadClass.getMethod("getApplication").invoke(activityThread);
        } catch (Exception e) {
            Log.e(TAG, "无法获取应用上下文", e);
            return null;
        }
    }
    
    public void reloadData() {
        if (adLoader != null) {
            Log.d(TAG, String.format("开始加载广告: adUnitId"));
            adLoader.loadAd();
        } else {
            Log.e(TAG, "广告加载器为null，无法加载广告");
        }
    }
    
    public MaxNativeAdLoader getAdLoader() {
        return adLoader;
    }
    
    public void setAdLoader(MaxNativeAdLoader adLoader) {
        this.adLoader = adLoader;
    }
    
    public MaxAd getMaad() {
        return maad;
    }
    
    public void setMaad(MaxAd maad) {
        this.maad = maad;
    }
    
    public String getSceneId() {
        return sceneId;
    }
    
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
    
    // 事件回调
    @Override
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        // 原生广告加载完成
        Log.d(TAG,String.format("原生广告加载成功:sceneId=%s", sceneId));
        // 保存加载成功的广告
        this.maad = ad;
    }
    
    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        Log.e(TAG, String.format("原生广告加载失败: adUnitId=%s, error=%s", adUnitId, error.getMessage()));
        // Hands this loader back to the shared preload manager for removal; maad keeps whatever
        // value it held before.
        AppLovinMAXNativeAdPreloadManager.getSharedInstance().removeAppLovinMAXSayloAdLoader(this);
    }
    
    @Override
    public void onNativeAdClicked(MaxAd ad) {
        // 原生广告被点击
        Log.d(TAG, String.format("原生广告被点击: adUnitId=%s", ad.toString()));
    }
    
    public void destroy() {
        if (adLoader != null) {
            try {
                if (maad != null) {
                    // The loaded ad is released before the loader itself is destroyed.
                    adLoader.destroy(maad);
                }
                adLoader.destroy();
                Log.d(TAG, String.format("广告加载器已销毁:"));
            } catch (Exception e) {
                Log.e(TAG, "销毁广告加载器时出错", e);
            } finally {
                // Runs even when a destroy call throws, so a second call to destroy skips the
                // loader and only clears the other fields.
                adLoader = null;
            }
        }
        maad = null;
        sceneId = null;
        context = null;
    }
}
