/*
 * Keeps cookies in memory keyed by the exact host name, so a cookie stored for one host is only
 * offered to requests for that same host, and all cookies are lost when the process ends.
 */
package com.welvaren.utils.http.cookie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store for the HTTP client, kept per host; expired cookies are not sent.
 */
public class CookieJar implements okhttp3.CookieJar {

    private final Map<String, List<Cookie>> store = new ConcurrentHashMap<String, List<Cookie>>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = new ArrayList<Cookie>();
        List<Cookie> stored = store.get(url.host());
        // A new cookie replaces every stored one with the same name, whatever its path or domain,
        // and the new cookies go at the end. Example: stored a=1, b=2 plus received b=3 give a=1,
        // b=3.
        for (Cookie old : stored != null ? stored : new ArrayList<Cookie>()) {
            boolean replaced = false;
            for (Cookie cookie : cookies)
                replaced |= cookie.name().equals(old.name());
            if (!replaced)
                list.add(old);
        }
        list.addAll(cookies);
        // The list is rebuilt and swapped in whole, so loadForRequest never iterates a list that
        // is being changed.
        store.put(url.host(), list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        List<Cookie> cookies = store.get(url.host());
        if (cookies != null) {
            for (Cookie cookie : cookies)
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url))
                    result.add(cookie);
        }
        return result;
    }
}
