package com.applovin.reactnative;

/**
 * AppLovin MAX 预加载配置类
 * 用于管理原生广告预加载的配置参数
 */
public class AppLovinMAXPreloadConfig {
    
    // 最大缓存数量
    private int maxCacheNum;
    
    // 是否使用缓存
    private boolean isUseCache;
    
    // 预加载数量
    private int preloadCount;
    
    // 有效加载器数量
    private int validLoaderCount;
    
    // 加载中的加载器数量
    private int loadingLoaderCount;
    
    /**
     * 默认构造函数，使用默认配置
     */
    public AppLovinMAXPreloadConfig() {
        // With these defaults the manager trims loaders holding an ad above 15. A preload check
        // adds 2 loads while at most 2 unassigned loaders exist and at most 1 of them is still
        // loading.
        this.maxCacheNum = 15; // 默认最大缓存15个
        this.isUseCache = true; // 默认使用缓存
        this.preloadCount = 2; // 默认预加载2个广告
        this.validLoaderCount = 2; // 默认有效加载器数量为2
        this.loadingLoaderCount = 1; // 默认加载中的加载器数量为1
    }
    
    /**
     * 构造函数，设置所有配置参数
     * 
     * @param maxCacheNum 最大缓存数量
     * @param isUseCache 是否使用缓存
     * @param preloadCount 预加载数量
     * @param validLoaderCount 有效加载器数量
     * @param loadingLoaderCount 加载中的加载器数量
     */
    public AppLovinMAXPreloadConfig(int maxCacheNum, boolean isUseCache, int preloadCount, 
                                   int validLoaderCount, int loadingLoaderCount) {
        this.maxCacheNum = maxCacheNum;
        this.isUseCache = isUseCache;
        this.preloadCount = preloadCount;
        this.validLoaderCount = validLoaderCount;
        this.loadingLoaderCount = loadingLoaderCount;
    }
    
    /**
     * 获取最大缓存数量
     * @return 最大缓存数量
     */
    public int getMaxCacheNum() {
        return maxCacheNum;
    }
    
    /**
     * 设置最大缓存数量
     * @param maxCacheNum 最大缓存数量
     */
    public void setMaxCacheNum(int maxCacheNum) {
        // Must not be negative. Cleanup takes the first count minus maxCacheNum sorted loaders,
        // which with a negative limit can run past the end of the list.
        this.maxCacheNum = maxCacheNum;
    }
    
    /**
     * 获取是否使用缓存
     * @return 是否使用缓存
     */
    public boolean isUseCache() {
        return isUseCache;
    }
    
    /**
     * 设置是否使用缓存
     * @param useCache 是否使用缓存
     */
    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }
    
    /**
     * 获取预加载数量
     * @return 预加载数量
     */
    public int getPreloadCount() {
        return preloadCount;
    }
    
    /**
     * 设置预加载数量
     * @param preloadCount 预加载数量
     */
    public void setPreloadCount(int preloadCount) {
        // Zero or less starts no preloads when a check fires.
        this.preloadCount = preloadCount;
    }
    
    /**
     * 获取有效加载器数量
     * @return 有效加载器数量
     */
    public int getValidLoaderCount() {
        return validLoaderCount;
    }
    
    /**
     * 设置有效加载器数量
     * @param validLoaderCount 有效加载器数量
     */
    public void setValidLoaderCount(int validLoaderCount) {
        // Both this and loadingLoaderCount are inclusive upper bounds in the preload check.
        this.validLoaderCount = validLoaderCount;
    }
    
    /**
     * 获取加载中的加载器数量
     * @return 加载中的加载器数量
     */
    public int getLoadingLoaderCount() {
        return loadingLoaderCount;
    }
    
    /**
     * 设置加载中的加载器数量
     * @param loadingLoaderCount 加载中的加载器数量
     */
    public void setLoadingLoaderCount(int loadingLoaderCount) {
        this.loadingLoaderCount = loadingLoaderCount;
    }
}
