/*
 * Keeps one shared pool of preloaded native-ad loaders and hands them out to scenes.
 * preloadNativeAd checks its input and the SDK's state. It then builds a loader on a pool thread,
 * adds it to the shared list and starts its load. getAppLovinMaxSayloAdLoader reuses a loader
 * already bound to the scene if its ad has not expired. Otherwise it drops expired and surplus
 * loaders, binds a free loaded one to the scene and queues a check that may start more preloads.
 * Each method that touches the list first takes a one-permit semaphore, and clearSayloLoader
 * destroys a loader's ad and the loader before the entry leaves the list.
 */
package com.applovin.reactnative;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * AppLovin MAX 原生广告预加载管理器
 * 用于管理原生广告的预加载功能
 */
public class AppLovinMAXNativeAdPreloadManager {
    
    /**
     * Used as the tag for every log call in this class.
     */
    private static final String TAG = "AppLovinMAXPreload";
    private static final String PRELOAD_DOMAIN = "AppLovinMAXPreload";
    
    /**
     * Volatile so that the double-checked lock in getSharedInstance publishes a fully built
     * object. destroy sets it back to null, and the next getSharedInstance call then builds a
     * fresh manager.
     */
    private static volatile AppLovinMAXNativeAdPreloadManager sharedInstance;
    /**
     * Public and mutable. setConfigWithMaxCacheNum writes its fields without the semaphore, and
     * the cleanup and trigger checks read them while holding it.
     */
    public AppLovinMAXPreloadConfig config;
    
    // ExecutorService 用于预加载广告
    private final ExecutorService preloadQueue = Executors.newCachedThreadPool();
    
    // 信号量用于线程安全
    private final Semaphore semaphore = new Semaphore(1);
    
    // 广告加载器列表
    public final List<AppLovinMAXSayloAdLoader> appLovinAdLoaders = new ArrayList<>();
    
    private AppLovinMAXNativeAdPreloadManager() {
        // Starts from the config defaults: a cap of 15 loaded loaders, 2 preloads per trigger, and
        // trigger limits of 2 free loaders and 1 still loading.
        config = new AppLovinMAXPreloadConfig();
    }
    
    /**
     * 获取单例实例
     */
    public static AppLovinMAXNativeAdPreloadManager getSharedInstance() {
        // The outer check skips the lock once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (sharedInstance == null) {
            synchronized (AppLovinMAXNativeAdPreloadManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new AppLovinMAXNativeAdPreloadManager();
                }
            }
        }
        return sharedInstance;
    }
    
    /**
     * 预加载原生广告
     * @param adUnitId 广告单元ID
     * @param placement 广告位置
     * @param param 参数
     * @param completionCallback 完成回调
     */
    public void preloadNativeAd(String adUnitId, String placement, String param, 
                               PreloadCompletionCallback completionCallback) {
        // A null, empty or whitespace-only ID fails at once on the caller's thread. The callback
        // gets an IllegalArgumentException and nothing is queued.
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            Exception error = new IllegalArgumentException("Ad Unit ID cannot be empty");
            if (completionCallback != null) {
                completionCallback.onComplete(null, error);
            }
            return;
        }
        
        // 检查 AppLovin SDK 是否已初始化
        if (!isAppLovinSDKInitialized()) {
            // The SDK check also runs on the calling thread, before any loader exists. When it
            // fails, the callback gets an IllegalStateException and no loader is added.
            Exception error = new IllegalStateException("AppLovin SDK not initialized");
            if (completionCallback != null) {
                completionCallback.onComplete(null, error);
            }
            return;
        }
        
        // 在后台线程执行预加载
        preloadQueue.execute(() -> {
            try {
                // Runs on a pool thread. When triggerPreloadIfNeeded calls this method, createID
                // reaches the loader as its param argument.
                AppLovinMAXSayloAdLoader adLoader = new AppLovinMAXSayloAdLoader(adUnitId, placement, param);
                // 注册加载器到管理器中
                addAppLovinMAXSayloAdLoader(adLoader);
                // The loader is added to the list before its load starts, so while its ad is still
                // null it already shows up in the null-ad count that triggerPreloadIfNeeded uses.
                adLoader.reloadData();
                Log.d(TAG, String.format("Preloading native ad for Ad Unit ID: %s", adUnitId));
                // Success is reported once the load has been started, not when an ad arrives, and
                // the first argument is an empty string rather than the ad unit ID.
                if (completionCallback != null) {
                    completionCallback.onComplete("", null);
                }
                
            } catch (Exception e) {
                // Any exception from building or starting the loader is passed to the callback on
                // the pool thread, not on the caller's thread.
                Log.e(TAG, "Error preloading native ad", e);
                if (completionCallback != null) {
                    completionCallback.onComplete(null, e);
                }
            }
        });
    }
    
    /**
     * 添加 AppLovinMAXSayloAdLoader 到管理器中
     */
    public void addAppLovinMAXSayloAdLoader(AppLovinMAXSayloAdLoader adLoader) {
        boolean acquired = false;
        try {
            // Waits at most 100 ms for the permit. On timeout the loader is not added, and only an
            // error is logged.
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                appLovinAdLoaders.add(adLoader);
            } else {
                Log.e(TAG, "Failed to acquire semaphore for addAppLovinMAXSayloAdLoader");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Error adding ad loader", e);
            // Restores the interrupt flag so code further up this thread can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        } finally {
            // Releases only a permit that this call actually took, so a timed-out call never adds
            // a spare permit to the semaphore.
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 从管理器中删除 AppLovinMAXSayloAdLoader
     */
    public void removeAppLovinMAXSayloAdLoader(AppLovinMAXSayloAdLoader adLoader) {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                int index = -1;
                for (int i = 0; i < appLovinAdLoaders.size(); i++) {
                    // Matches by identity, not equals, so only this exact instance is found. A
                    // loader that is not in the list is neither cleared nor removed.
                    if (appLovinAdLoaders.get(i) == adLoader) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    // The ad and the loader are destroyed before the entry leaves the list, and
                    // both steps happen while the permit is held.
                    clearSayloLoader(adLoader);
                    appLovinAdLoaders.remove(index);
                }
            } else {
                Log.e(TAG, "Failed to acquire semaphore for removeAppLovinMAXSayloAdLoader");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Error removing ad loader", e);
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 获取 AppLovinMAXSayloAdLoader
     * @param buid 业务ID
     * @param unitID 广告单元ID
     * @param appLovinPlacement 位置标识
     * @param createID 创建ID
     * @return AppLovinMAXSayloAdLoader 实例
     */
    public AppLovinMAXSayloAdLoader getAppLovinMaxSayloAdLoader(String buid, String unitID, 
                                                               String appLovinPlacement, String createID) {
        // buid and unitID must be non-null. appLovinPlacement and createID may be null, since they
        // are only passed on to preloads.
        if (buid == null || unitID == null) {
            Log.e(TAG, "Invalid parameters: sceneId or adUnitId is null");
            return null;
        }
        
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                AppLovinMAXSayloAdLoader adLoader = null;
                
                // 步骤1: 首先查找是否有匹配的 sceneId
                adLoader = findLoaderForSceneId(buid);
                
                // 如果内存中有可用的 maad 实例，直接返回
                if (adLoader != null && adLoader.getMaad() != null && 
                    adLoader.getMaad().getNativeAd() != null && 
                    !adLoader.getMaad().getNativeAd().isExpired()) {
                    // Fast path: a loader already bound to this scene, with a native ad that has
                    // not expired, is returned without cleanup and without queuing a preload
                    // check.
                    return adLoader;
                }
                
                // 步骤2: 如果内存中没有可用的 maad 实例，清理过量的 loader 数量
                cleanupExcessiveLoadersIfNeeded();
                
                // 如果没有找到匹配的 loader，尝试分配一个新的
                if (adLoader == null || !appLovinAdLoaders.contains(adLoader)) {
                    // Reached when no loader holds this scene, or when the bound loader was
                    // removed by the cleanup above. Example: its ad had expired, so cleanup
                    // dropped it, and the scene gets a free loaded loader. A bound loader whose ad
                    // has no native ad is not dropped for expiry, so unless it goes as surplus it
                    // stays and is returned as it is.
                    adLoader = assignAvailableLoaderForSceneId(buid);
                }
                
                // 无论是否找到合适的 loader，都异步尝试预加载广告
                // The preload check runs on a pool thread and takes the same semaphore this method
                // still holds. It waits up to 100 ms for this call to return, and if the permit is
                // still taken by then, no preload starts. It runs whether or not a loader is
                // returned, but not on the fast path above.
                preloadQueue.execute(() -> {
                    triggerPreloadIfNeeded(unitID, appLovinPlacement, createID);
                });
                Log.d(TAG, "shy::getreload:count:" + appLovinAdLoaders.size());
                // May be null when no free loader with an ad exists, so callers must handle a null
                // result.
                return adLoader;
            } else {
                Log.e(TAG, "Failed to acquire semaphore for getAppLovinMaxSayloAdLoader");
                // A timeout returns null just like the case with no loader, so callers cannot tell
                // the two apart.
                return null;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Error getting ad loader with parameters", e);
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 清除无效的 AppLovinMAXSayloAdLoader
     */
    public void clearInvalidSayloLoaders() {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // 清除所有已使用的广告加载器
                List<AppLovinMAXSayloAdLoader> invalidLoaders = new ArrayList<>();
                
                for (AppLovinMAXSayloAdLoader loader : appLovinAdLoaders) {
                    // Here a loader counts as invalid when it has a non-empty sceneId, meaning it
                    // is bound to a scene, whether or not its ad has expired. Free loaders are
                    // kept.
                    if (loader.getSceneId() != null && !loader.getSceneId().isEmpty()) {
                        invalidLoaders.add(loader);
                    }
                }
                
                // 清除无效的加载器
                for (AppLovinMAXSayloAdLoader loader : invalidLoaders) {
                    clearSayloLoader(loader);
                }
                
                // Removal happens after the loop, on the separate list, so appLovinAdLoaders is
                // not changed while it is being iterated.
                appLovinAdLoaders.removeAll(invalidLoaders);
                
                Log.d(TAG, "shy::will::dealloc:2:" + invalidLoaders.toString());
            } else {
                Log.e(TAG, "Failed to acquire semaphore for clearInvalidSayloLoaders");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Error clearing invalid loaders", e);
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 清除所有 AppLovinMAXSayloAdLoader
     */
    public void clearAllSayloLoaders() {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // Each loader's ad and loader are destroyed first, then the list is emptied in one
                // step, so the for-each loop never sees the list change.
                for (AppLovinMAXSayloAdLoader loader : appLovinAdLoaders) {
                    clearSayloLoader(loader);
                }
                appLovinAdLoaders.clear();
            } else {
                Log.e(TAG, "Failed to acquire semaphore for clearAllSayloLoaders");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Error clearing all loaders", e);
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 清除单个 AppLovinMAXSayloAdLoader
     */
    private void clearSayloLoader(AppLovinMAXSayloAdLoader sayloLoader) {
        // Every caller in this class holds the semaphore when calling this. The method only
        // touches the loader's ad, views and listeners, never the list.
        if (sayloLoader == null) {
            return;
        }
        
        try {
            // When the inner ad loader is null the whole loader is skipped, so its ad is not
            // destroyed here.
            if (sayloLoader.getAdLoader() != null) {
                // 1. 安全地销毁旧广告
                MaxAd maad = sayloLoader.getMaad();
                if (maad != null) {
                    sayloLoader.getAdLoader().destroy(maad);
                    
                    if (maad.getNativeAd() != null) {
                        MaxNativeAd nativeAd = maad.getNativeAd();
                        View mediaView = nativeAd.getMediaView();
                        if (mediaView != null) {
                            // The media and options views are detached from any parent so a
                            // destroyed ad leaves no views in a layout. The cast assumes each
                            // parent is a ViewGroup.
                            ViewGroup parent = (ViewGroup) mediaView.getParent();
                            if (parent != null) {
                                parent.removeView(mediaView);
                            }
                        }
                        View optionView = nativeAd.getOptionsView();
                        if (optionView != null) {
                            ViewGroup parent = (ViewGroup) optionView.getParent();
                            if (parent != null) {
                                parent.removeView(optionView);
                            }
                        }
                    }
                }
                // 2. 清理回调监听器
                sayloLoader.getAdLoader().setRevenueListener(null);
                sayloLoader.getAdLoader().setNativeAdListener(null);
                sayloLoader.getAdLoader().destroy();
            }
        } catch (Exception e) {
            // A failure is logged and swallowed, so callers still go on to remove the entry from
            // the list.
            Log.e(TAG, "Error clearing saylo loader", e);
        }
    }
    
    /**
     * 检查 AppLovin SDK 是否已初始化
     */
    private boolean isAppLovinSDKInitialized() {
        try {
            Context context = null;
            try {
                // The application context is read through reflection on
                // android.app.ActivityThread, because the manager holds no Context of its own. Any
                // failure leaves context null.
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                context = (Context) activityThreadClass.getMethod("getApplication").invoke(activityThread);
            } catch (Exception e) {
                Log.e(TAG, "无法获取应用上下文", e);
            }
            
            if (context == null) {
                Log.e(TAG, "MainApplication context is null");
                // Without a context the SDK is treated as not initialized, so preloadNativeAd
                // reports an IllegalStateException.
                return false;
            }
            
            AppLovinSdk sdk = AppLovinSdk.getInstance(context);
            boolean isInitialized = sdk != null && sdk.isInitialized();
            Log.d(TAG, "AppLovin SDK initialized: " + isInitialized);
            return isInitialized;
        } catch (Exception e) {
            Log.e(TAG, "Error checking AppLovin SDK initialization", e);
            return false;
        }
    }
    
    /**
     * 销毁管理器，清理所有资源
     */
    public void destroy() {
        boolean acquired = false;
        try {
            // Unlike the other methods, this waits for the permit with no timeout, so teardown is
            // not skipped while another call holds it.
            semaphore.acquire();
            acquired = true;
            
            // 清除所有广告加载器
            for (AppLovinMAXSayloAdLoader loader : appLovinAdLoaders) {
                clearSayloLoader(loader);
            }
            // Loaders are destroyed before the list is cleared, in the same order used by
            // clearAllSayloLoaders.
            appLovinAdLoaders.clear();
            
            // 关闭线程池
            if (preloadQueue != null && !preloadQueue.isShutdown()) {
                // Already queued tasks may still finish. After shutdown, execute throws
                // RejectedExecutionException for any later call that reaches this queue, so
                // getSharedInstance hands out a new instance from now on.
                preloadQueue.shutdown();
            }
            // The singleton is cleared only if it still points to this object, so destroying an
            // older instance does not drop a newer one.
            if (sharedInstance == this) {
                sharedInstance = null;
            }
            
        } catch (InterruptedException e) {
            Log.e(TAG, "Error destroying preload manager", e);
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    // MARK: - 辅助方法
    
    /**
     * 清理过量的广告加载器
     */
    private void cleanupExcessiveLoadersIfNeeded() {
        // Runs while the caller holds the permit. Expired ads are destroyed and dropped first, so
        // they are not counted against the cap.
        List<AppLovinMAXSayloAdLoader> invalidMaads = getInValidMaads(appLovinAdLoaders);
        if (!invalidMaads.isEmpty()) {
            for (AppLovinMAXSayloAdLoader loader : invalidMaads) {
                clearSayloLoader(loader);
            }
            appLovinAdLoaders.removeAll(invalidMaads);
        }
        
        // 当前缓存中的有效 maads 数量
        List<AppLovinMAXSayloAdLoader> validMaads = getValidMaads(appLovinAdLoaders);
        int currentCount = validMaads.size();
        
        // Only loaders that hold an ad count toward the cap, whether bound or free. With the
        // default cap of 15, a list of 18 such loaders gives numToCleanup 3, and 15 or fewer
        // returns here.
        if (currentCount <= config.getMaxCacheNum()) {
            return;
        }
        
        // 需要清理的数量
        int numToCleanup = currentCount - config.getMaxCacheNum();
        
        // 创建一个可修改的列表来排序
        List<AppLovinMAXSayloAdLoader> sortedLoaders = new ArrayList<>(appLovinAdLoaders);
        
        // 自定义排序：有 sceneId 的在前面，优先被清理
        sortedLoaders.sort((loader1, loader2) -> {
            boolean hasSceneId1 = loader1.getSceneId() != null && !loader1.getSceneId().isEmpty();
            boolean hasSceneId2 = loader2.getSceneId() != null && !loader2.getSceneId().isEmpty();
            
            if (hasSceneId1 && !hasSceneId2) return -1; // loader1 有 sceneId，排在前面
            if (!hasSceneId1 && hasSceneId2) return 1;  // loader2 有 sceneId，排在前面
            return 0; // 都有或都没有 sceneId，保持原顺序
        });
        
        // 获取需要清理的加载器
        List<AppLovinMAXSayloAdLoader> loadersToCleanup = sortedLoaders.subList(0, numToCleanup);
        
        // 清理这些加载器
        for (AppLovinMAXSayloAdLoader loader : loadersToCleanup) {
            clearSayloLoader(loader);
        }
        
        // 从原始列表中移除
        appLovinAdLoaders.removeAll(loadersToCleanup);
        
        // Clearing runs over the slice, and removal happens afterward, so neither step changes a
        // list that is being iterated.
        Log.d(TAG, "Cleaned up " + numToCleanup + " excessive loaders");
    }
    
    /**
     * 查找特定 sceneId 的广告加载器
     * @param sceneId 要查找的场景标识符
     * @return 匹配的广告加载器，如果找不到则返回null
     */
    private AppLovinMAXSayloAdLoader findLoaderForSceneId(String sceneId) {
        // Returns the first loader in list order that is bound to exactly this sceneId and has an
        // ad. A bound loader with no ad is passed over, and expiry is not checked here.
        if (sceneId == null) {
            return null;
        }
        
        for (AppLovinMAXSayloAdLoader loader : appLovinAdLoaders) {
            if (loader != null && loader.getSceneId() != null && 
                sceneId.equals(loader.getSceneId()) && loader.getMaad() != null) {
                return loader;
            }
        }
        return null;
    }
    
    /**
     * 为特定 sceneId 分配一个可用的广告加载器
     * @param sceneId 要分配给加载器的场景标识符
     * @return 分配好的广告加载器，如果没有可用的则返回null
     */
    private AppLovinMAXSayloAdLoader assignAvailableLoaderForSceneId(String sceneId) {
        // Picks the first free loader, meaning one with a null or empty sceneId, that already has
        // an ad. Setting its sceneId binds it, which removes it from the free set that
        // getValidLoaders and getUnUsedValidMaads use. Expiry is not checked here, but the only
        // caller has just dropped expired ads.
        for (AppLovinMAXSayloAdLoader loader : appLovinAdLoaders) {
            if ((loader.getSceneId() == null || loader.getSceneId().isEmpty()) && 
                loader.getMaad() != null) {
                loader.setSceneId(sceneId);
                return loader;
            }
        }
        return null;
    }
    
    /**
     * 如果需要，触发预加载
     */
    private void triggerPreloadIfNeeded(String unitID, String appLovinPlacement, String createID) {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // Free loaders are those with no sceneId. Among them, any whose ad is still null
                // are taken to be loading.
                List<AppLovinMAXSayloAdLoader> validLoaders = getValidLoaders(appLovinAdLoaders);
                List<AppLovinMAXSayloAdLoader> loadingLoaders = getMAADIsNil(validLoaders);
                
                // 检查是否需要触发预加载
                boolean needTrigger = validLoaders.size() <= config.getValidLoaderCount() && 
                                    loadingLoaders.size() <= config.getLoadingLoaderCount();
                
                // Uses the defaults validLoaderCount 2 and loadingLoaderCount 1. With 2 free
                // loaders, 1 of them loading, a preload is triggered. With 3 free loaders, or 2
                // free with both loading, nothing starts.
                if (needTrigger) {
                    // 异步启动预加载
                    int preloadCount = config.getPreloadCount();
                    // Each of the preloadCount calls (2 by default) runs the SDK check here and
                    // then queues its own loader build. That build waits up to 100 ms for the
                    // permit this method still holds.
                    for (int i = 0; i < preloadCount; i++) {
                        preloadNativeAd(unitID, appLovinPlacement, createID, (result, error) -> {
                            if (error != null) {
                                Log.e(TAG, "Preload failed with error: " + error.getMessage());
                            }
                        });
                    }
                    Log.d(TAG, "Triggered preload: validLoaders=" + validLoaders.size() + 
                          ", loadingLoaders=" + loadingLoaders.size());
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, but the interrupt is not logged.
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 获取有效的广告加载器
     */
    private List<AppLovinMAXSayloAdLoader> getValidLoaders(List<AppLovinMAXSayloAdLoader> loaders) {
        if (loaders == null || loaders.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Here valid means free: the sceneId is null or empty, whether or not the ad has loaded.
        return loaders.stream()
                .filter(loader -> loader.getSceneId() == null || loader.getSceneId().isEmpty())
                .collect(Collectors.toList());
    }
    
    /**
     * 获取maad为nil的广告
     */
    private List<AppLovinMAXSayloAdLoader> getMAADIsNil(List<AppLovinMAXSayloAdLoader> loaders) {
        if (loaders == null || loaders.isEmpty()) {
            return new ArrayList<>();
        }
        
        // A null ad means the loader's load has not delivered an ad yet.
        return loaders.stream()
                .filter(loader -> loader.getMaad() == null)
                .collect(Collectors.toList());
    }
    
    /**
     * 获取有效的maad
     */
    private List<AppLovinMAXSayloAdLoader> getValidMaads(List<AppLovinMAXSayloAdLoader> loaders) {
        if (loaders == null || loaders.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Matches any loader whose ad is non-null, whether bound or free and whether expired or
        // not.
        return loaders.stream()
                .filter(loader -> loader.getMaad() != null)
                .collect(Collectors.toList());
    }
    
    /**
     * 获取无效的maad（过期）
     */
    private List<AppLovinMAXSayloAdLoader> getInValidMaads(List<AppLovinMAXSayloAdLoader> loaders) {
        if (loaders == null || loaders.isEmpty()) {
            return new ArrayList<>();
        }
        
        // Only loaders whose native ad reports that it has expired match. An ad with no native ad
        // is never treated as expired.
        return loaders.stream()
                .filter(loader -> loader.getMaad() != null && 
                                loader.getMaad().getNativeAd() != null && 
                                loader.getMaad().getNativeAd().isExpired())
                .collect(Collectors.toList());
    }
    
    // MARK: - 公共API方法
    
    /**
     * 获取所有 SayloAdLoader
     * @return WritableArray 的广告信息
     */
    public WritableArray getAllSayloAdLoader() {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // Reads the live list, not a copy, while the permit is held. On timeout an empty
                // array is returned, which looks the same as having no loaders.
                List<AppLovinMAXSayloAdLoader> adLoaders = appLovinAdLoaders;
                WritableArray writableAdInfos = Arguments.createArray();
                
                if (adLoaders != null && !adLoaders.isEmpty()) {
                    for (AppLovinMAXSayloAdLoader loader : adLoaders) {
                        if (loader != null) {
                            // A loader with no ad still adds an entry, but that entry is an empty
                            // map.
                            WritableMap adInfo = getAdLoadedReactForAd(loader);
                            writableAdInfos.pushMap(adInfo);
                        }
                    }
                }
                
                return writableAdInfos;
            } else {
                return Arguments.createArray();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Arguments.createArray();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 获取所有有效的 maads
     * @return WritableArray 的有效广告信息
     */
    public WritableArray getValidMaads() {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // Includes bound and expired ads alike. Only loaders without an ad are left out.
                List<AppLovinMAXSayloAdLoader> validLoaders = getValidMaads(appLovinAdLoaders);
                WritableArray writableAdInfos = Arguments.createArray();
                
                if (validLoaders != null && !validLoaders.isEmpty()) {
                    for (AppLovinMAXSayloAdLoader loader : validLoaders) {
                        if (loader != null) {
                            WritableMap adInfo = getAdLoadedReactForAd(loader);
                            writableAdInfos.pushMap(adInfo);
                        }
                    }
                }
                
                return writableAdInfos;
            } else {
                return Arguments.createArray();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Arguments.createArray();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 获取所有有效且未使用的 maads
     * @return WritableArray 的此时有效且未使用的广告信息
     */
    public WritableArray getUnUsedValidMaads() {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                List<AppLovinMAXSayloAdLoader> validLoaders = getValidMaads(appLovinAdLoaders);
                WritableArray writableAdInfos = Arguments.createArray();
                
                if (validLoaders != null && !validLoaders.isEmpty()) {
                    for (AppLovinMAXSayloAdLoader loader : validLoaders) {
                        // Keeps only free loaders whose native ad exists and has not expired, so
                        // the result lists ads that a scene could still be given.
                        if (loader != null && loader.getMaad() != null && 
                            loader.getMaad().getNativeAd() != null &&
                            !loader.getMaad().getNativeAd().isExpired() && 
                            (loader.getSceneId() == null || loader.getSceneId().length() <= 0)) {
                            WritableMap adInfo = getAdLoadedReactForAd(loader);
                            writableAdInfos.pushMap(adInfo);
                        }
                    }
                }
                
                return writableAdInfos;
            } else {
                return Arguments.createArray();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Arguments.createArray();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    /**
     * 将广告信息转换为可写的 Map
     */
    private WritableMap getAdLoadedReactForAd(AppLovinMAXSayloAdLoader adLoader) {
        // A loader without an ad yields an empty map, not a map with empty adInfo and nativeAd
        // entries.
        if (adLoader == null || adLoader.getMaad() == null) {
            return Arguments.createMap();
        }
        
        MaxNativeAd nativeAd = adLoader.getMaad().getNativeAd();
        
        WritableMap nativeAdInfo = Arguments.createMap();
        if (nativeAd != null) {
            nativeAdInfo.putString("title", nativeAd.getTitle());
            nativeAdInfo.putString("advertiser", nativeAd.getAdvertiser());
            nativeAdInfo.putString("body", nativeAd.getBody());
            nativeAdInfo.putString("callToAction", nativeAd.getCallToAction());
            
            // starRating is added only when the ad has one.
            if (nativeAd.getStarRating() != null) {
                nativeAdInfo.putDouble("starRating", nativeAd.getStarRating());
            }
            
            float mediaContentAspectRatio = nativeAd.getMediaContentAspectRatio();
            // A zero or negative aspect ratio is left out rather than sent.
            if (mediaContentAspectRatio > 0) {
                nativeAdInfo.putDouble("mediaContentAspectRatio", mediaContentAspectRatio);
            }
            
            nativeAdInfo.putBoolean("isIconImageAvailable", nativeAd.getIcon() != null || nativeAd.getIconView() != null);
            nativeAdInfo.putBoolean("isOptionsViewAvailable", nativeAd.getOptionsView() != null);
            nativeAdInfo.putBoolean("isMediaViewAvailable", nativeAd.getMediaView() != null);
        }
        
        // Mediation fields come from the module's getAdInfo for this ad. The nested nativeAd map
        // and the sceneId are added to that map, and an unset sceneId becomes an empty string.
        WritableMap mediationInfo = AppLovinMAXModule.getInstance().getAdInfo(adLoader.getMaad());

        mediationInfo.putMap("nativeAd", nativeAdInfo);
        // 添加sceneId信息
        String sceneId = adLoader.getSceneId();
        mediationInfo.putString("sceneId", sceneId != null ? sceneId : "");

        // A second, flatter map goes under the top-level nativeAd key. It repeats the text fields
        // and describes the icon in its own keys.
        WritableMap adInfoMap = Arguments.createMap();
        if (nativeAd != null) {
            adInfoMap.putString("title", nativeAd.getTitle());
            adInfoMap.putString("advertiser", nativeAd.getAdvertiser());
            adInfoMap.putString("body", nativeAd.getBody());
            adInfoMap.putString("callToAction", nativeAd.getCallToAction());
            
            if (nativeAd.getStarRating() != null) {
                adInfoMap.putDouble("starRating", nativeAd.getStarRating());
            }

            // An icon URI takes priority and is sent as url. A drawable, or an icon view when
            // there is no icon, sets image to true. An icon with neither a URI nor a drawable adds
            // no icon key.
            MaxNativeAd.MaxNativeAdImage icon = nativeAd.getIcon();
            if (icon != null) {
                if (icon.getUri() != null) {
                    adInfoMap.putString("url", icon.getUri().toString());
                } else if (icon.getDrawable() != null) {
                    adInfoMap.putBoolean("image", true);
                }
            } else if (nativeAd.getIconView() != null) {
                adInfoMap.putBoolean("image", true);
            }
            
            adInfoMap.putBoolean("isOptionsViewAvailable", nativeAd.getOptionsView() != null);
            adInfoMap.putBoolean("isMediaViewAvailable", nativeAd.getMediaView() != null);
        }

        // Result shape: adInfo holds the mediation info with its own nativeAd map and sceneId, and
        // nativeAd holds the flat map.
        WritableMap adInfo = Arguments.createMap();
        adInfo.putMap("adInfo", mediationInfo);
        adInfo.putMap("nativeAd", adInfoMap);
        return adInfo;
    }
    
    /**
     * 设置缓存配置
     * 
     * @param maxCacheNum 最大缓存数量
     * @param isUseCache 是否使用缓存
     * @param preloadCount 预加载数量
     * @param validLoadersCount 有效加载器数量
     * @param loadingLoaderCount 加载中的加载器数量
     */
    public void setConfigWithMaxCacheNum(int maxCacheNum, boolean isUseCache, int preloadCount,
                                        int validLoadersCount, int loadingLoaderCount) {
        // Values are stored exactly as given, with no range check and without the permit. The next
        // cleanup or trigger check reads whatever is set at that moment.
        config.setMaxCacheNum(maxCacheNum);
        config.setUseCache(isUseCache);
        config.setPreloadCount(preloadCount);
        config.setValidLoaderCount(validLoadersCount);
        config.setLoadingLoaderCount(loadingLoaderCount);
    }
    
    /**
     * 删除特定 createID 的 applovinMaxAdLoad 对象
     * @param createIds 要删除的广告ID列表
     */
    public void removeApplovinAdLoadersWithCreateIds(List<String> createIds) {
        if (createIds == null || createIds.isEmpty()) {
            return;
        }
        
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
            if (acquired) {
                // Matching uses List.contains, so it relies on equals, and a null creative ID
                // matches only if createIds itself contains null.
                List<AppLovinMAXSayloAdLoader> loadersToRemove = appLovinAdLoaders.stream()
                        .filter(loader -> {
                            if (loader != null && loader.getMaad() != null) {
                                String creativeId = loader.getMaad().getCreativeId();
                                // createIds holds creative IDs compared with each ad's
                                // getCreativeId(). Loaders without an ad never match, and a null
                                // or empty list returns before the semaphore is taken.
                                return createIds.contains(creativeId);
                            }
                            return false;
                        })
                        .collect(Collectors.toList());
                
                if (!loadersToRemove.isEmpty()) {
                    // 先清理每个要删除的加载器
                    for (AppLovinMAXSayloAdLoader loader : loadersToRemove) {
                        // Each matched loader is destroyed before removeAll runs, and both steps
                        // happen while the permit is held.
                        clearSayloLoader(loader);
                    }
                    // 然后从列表中移除
                    appLovinAdLoaders.removeAll(loadersToRemove);
                }
            }
        } catch (Exception e) {
            // Any exception, not only an interrupt, sets the thread's interrupt flag here without
            // logging. A timeout on the permit does nothing at all.
            Thread.currentThread().interrupt();
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }
    
    // MARK: - 回调接口

    /**
     * 预加载完成回调接口
     */
    public interface PreloadCompletionCallback {
        /**
         * preloadNativeAd passes an empty string here on success and null on failure, together
         * with the exception.
         */
        void onComplete(String adUnitId, Exception error);
    }
    
    /**
     * 预加载回调接口
     */
    public interface PreloadCallback {
        void onPreloadSuccess(String adUnitId);
        void onPreloadFailed(String adUnitId);
    }
}
