// Stand-in for RxHttp (unserved), class l.e_2 (cache settings): the okhttp3.Cache and cache mode
// that l.f.i.r requests use.
package l;

import java.io.File;

import l.f.b.b;
import okhttp3.Cache;

/** Cache settings for RxHttp requests. */
public class e_2 {
    private static Cache cache;
    private static b mode;

    /** Caches responses in dir, up to maxSize bytes, used as mode says. */
    public static void h(File dir, long maxSize, b mode) {
        cache = new Cache(dir, maxSize);
        e_2.mode = mode;
    }

    /** Parameter names left out of cache keys; unused, since OkHttp's cache keys by URL. */
    public static void j(String... keys) {
    }

    public static Cache cache() {
        return cache;
    }

    public static b mode() {
        return mode;
    }
}
