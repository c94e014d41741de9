// Stand-in for RxHttp (unserved): RxHttpFormParam, a form request that collects params and runs the
// call on the OkHttpClient set with RxHttp.init, as an RxJava Observable of the body text.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

/** A request with form params. */
public class RxHttpFormParam {
    private final String url;
    private final boolean post;
    private final List<String[]> params = new ArrayList<>();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** Adds a param. */
    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    /**
     * The response body as text. The call runs on subscription, on an io thread; a non-2xx answer
     * or a network failure is delivered to onError.
     */
    public Observable<String> asString() {
        return Observable.<String>create(emitter -> {
            try {
                String body = execute();
                emitter.onNext(body);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1]);
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (String[] p : params) {
                query.addQueryParameter(p[0], p[1]);
            }
            builder.url(query.build());
        }
        Request request = builder.build();
        OkHttpClient client = RxHttp.client();
        try {
            return text(client.newCall(request).execute());
        } catch (IOException e) {
            if (!post && client.cache() != null && RxHttpPlugins.mode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                Response cached = client.newCall(
                        request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()).execute();
                if (cached.isSuccessful()) {
                    return text(cached);
                }
                cached.close();
            }
            throw e;
        }
    }

    private static String text(Response response) throws IOException {
        try (Response res = response) {
            if (!res.isSuccessful()) {
                throw new IOException("HTTP " + res.code() + " " + res.request().url());
            }
            ResponseBody body = res.body();
            return body == null ? "" : body.string();
        }
    }
}
