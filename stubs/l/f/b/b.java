// Stand-in for RxHttp (unserved), enum l.f.b.b (cache mode): how requests use the response cache.
package l.f.b;

/** Cache modes. */
public enum b {
    /** Network first; when the request fails, a cached response is used if there is one. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
