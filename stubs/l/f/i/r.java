// Stand-in for RxHttp (unserved), class l.f.i.r (the RxHttp entry point): holds the OkHttpClient
// all requests use and makes form requests.
package l.f.i;

import l.e_2;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** Request factory and global settings. */
public class r {
    private static OkHttpClient client;

    /** Sets the client all requests use. */
    public static void p(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Debug flags (request logging); unused here. */
    public static void s(boolean debugMode, boolean segmentPrintMode) {
    }

    /** A GET request; its params go into the query string. */
    public static t l(String url) {
        return new t(url, false);
    }

    /** A POST request with its params as a url-encoded form. */
    public static t q(String url) {
        return new t(url, true);
    }

    /** The configured client, with the cache of l.e_2 once one is set. */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        Cache cache = e_2.cache();
        if (cache != null && client.cache() != cache) {
            client = client.newBuilder().cache(cache).build();
        }
        return client;
    }
}
