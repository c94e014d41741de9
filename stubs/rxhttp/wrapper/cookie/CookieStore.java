// Stand-in for RxHttp (unserved): CookieStore, an okhttp3.CookieJar that keeps each cookie as a
// file in a folder.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.ByteString;

/**
 * Cookie jar backed by a folder: one file per cookie (domain, path, name), holding the domain on
 * its first line and the Set-Cookie text on the second.
 */
public class CookieStore implements CookieJar {
    private final File dir;
    private Map<String, Cookie> cookies;

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        load();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = ByteString.encodeUtf8(cookie.domain() + ";" + cookie.path() + ";" + cookie.name()).md5().hex();
            File file = new File(dir, key);
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
                file.delete();
                continue;
            }
            cookies.put(key, cookie);
            try {
                dir.mkdirs();
                Files.write(file.toPath(), Arrays.asList(cookie.domain(), cookie.toString()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // kept in memory for this run
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() <= now) {
                it.remove();
                new File(dir, entry.getKey()).delete();
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    private void load() {
        if (cookies != null) {
            return;
        }
        cookies = new HashMap<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
                HttpUrl origin = lines.size() < 2 ? null : HttpUrl.parse("http://" + lines.get(0) + "/");
                Cookie cookie = origin == null ? null : Cookie.parse(origin, lines.get(1));
                if (cookie != null) {
                    cookies.put(file.getName(), cookie);
                }
            } catch (IOException e) {
                // an unreadable file is skipped
            }
        }
    }
}
