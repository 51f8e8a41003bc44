/*
 * Declares storage for OkHttp cookies keyed by request URL: save, load per URL, list all, and
 * remove by URL, by single cookie or entirely.
 */
package com.dorvenor.sheep.okhttputils.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl url);

    List<Cookie> getAllCookie();

    boolean removeCookies(HttpUrl url);

    boolean removeCookie(HttpUrl url, Cookie cookie);

    boolean removeAllCookie();
}
