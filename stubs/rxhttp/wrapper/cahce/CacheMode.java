// Stand-in for RxHttp (unserved): CacheMode, how requests use the response cache. The package is
// spelt "cahce" as the library spells it.
package rxhttp.wrapper.cahce;

/** Cache modes. */
public enum CacheMode {
    /** Network first; when the request fails, a cached response is used if there is one. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
