// Stand-in for RxHttp (unserved): RxHttp, the entry point that holds the OkHttpClient all requests
// use and makes form requests.
package rxhttp.wrapper.param;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/** Request factory and global settings. */
public class RxHttp {
    private static OkHttpClient client;

    /** Sets the client all requests use. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Debug flags (request logging); unused here. */
    public static void setDebug(boolean debugMode, boolean segmentPrintMode) {
    }

    /** A GET request; its params go into the query string. */
    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam(url, false);
    }

    /** A POST request with its params as a url-encoded form. */
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url, true);
    }

    /** The configured client, with the cache of RxHttpPlugins once one is set. */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        Cache cache = RxHttpPlugins.cache();
        if (cache != null && client.cache() != cache) {
            client = client.newBuilder().cache(cache).build();
        }
        return client;
    }
}
