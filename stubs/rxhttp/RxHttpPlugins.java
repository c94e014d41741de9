// Stand-in for RxHttp (unserved): RxHttpPlugins, the okhttp3.Cache and cache mode that RxHttp
// requests use.
package rxhttp;

import java.io.File;

import okhttp3.Cache;
import rxhttp.wrapper.cahce.CacheMode;

/** Cache settings for RxHttp requests. */
public class RxHttpPlugins {
    private static Cache cache;
    private static CacheMode mode;

    /** Caches responses in dir, up to maxSize bytes, used as mode says. */
    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cache = new Cache(dir, maxSize);
        RxHttpPlugins.mode = mode;
    }

    /** Parameter names left out of cache keys; unused, since OkHttp's cache keys by URL. */
    public static void setExcludeCacheKeys(String... keys) {
    }

    public static Cache cache() {
        return cache;
    }

    public static CacheMode mode() {
        return mode;
    }
}
