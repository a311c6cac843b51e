package com.dorrirel.library.okhttp;

import android.content.SharedPreferences;

import com.dorrirel.library.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the app. Its cookies live in the SharedPreferences file
 * "okhttp_cookies" (key domain|path|name, value the cookie's Set-Cookie text), so the server
 * session survives a restart of the app.
 */
public class OkHttpManager {
    private static OkHttpManager instance;

    private final CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = prefs().edit();
            for (Cookie cookie : cookies) {
                editor.putString(cookie.domain() + "|" + cookie.path() + "|" + cookie.name(), cookie.toString());
            }
            editor.apply();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            SharedPreferences.Editor editor = prefs().edit();
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
                Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(domain).build(),
                        (String) entry.getValue());
                if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                    editor.remove(entry.getKey());
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            editor.apply();
            return result;
        }
    };

    private OkHttpClient client;

    private OkHttpManager() {
        client = newClient();
    }

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    OkHttpClient client() {
        return client;
    }

    /**
     * Drops the pooled connections (called when the network comes back) and starts a new client
     * with the same cookies.
     */
    public void resetOkHttpClient() {
        client.connectionPool().evictAll();
        client = newClient();
    }

    /**
     * When the system property express.server (e.g. "http://127.0.0.1:8080") is set, returns url
     * with its scheme, host and port replaced by it; otherwise (or for a url that is not absolute)
     * returns url unchanged.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("express.server");
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (server == null || server.isEmpty() || target == null) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return target.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    private OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static SharedPreferences prefs() {
        return App.app().getSharedPreferences("okhttp_cookies", 0);
    }
}
