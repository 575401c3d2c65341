/*
 * Keeps OkHttp cookies per host, and separately keeps hand-supplied cookie strings keyed by name.
 * OkHttp drives saveFromResponse and loadForRequest, while the other functions let app code read
 * or clear these stores.
 */
package com.example.smart119

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

object MyCookieJar: CookieJar {
    // OkHttp saves and loads cookies from its worker threads at once, hence a concurrent map.
    private val cookieStore: MutableMap<String, MutableList<Cookie>> = ConcurrentHashMap()
    private val cookieCustom = mutableMapOf<String,String>()

    /**
     * Cookies from a response replace the host's whole stored list rather than merging with it. An
     * empty cookie list leaves the old list in place.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host
        if (cookies.isNotEmpty()) {
            cookieStore[host] = cookies.toMutableList()
        }
    }

    /**
     * Returns every cookie stored for the exact host, or an empty list when there are none.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host

        return cookieStore[host] ?: mutableListOf()
    }

    /**
     * The key is the text before the first "=", so "sid=abc" is stored under "sid" and a later
     * "sid=xyz" replaces it.
     */
    fun setCookie(cookie: String){
        val cookieSp = cookie.split("=")
        cookieCustom[cookieSp[0]] = cookie
    }

    fun getCustomCookies(): List<String>{
        val retList = mutableListOf<String>()
        cookieCustom.forEach{
            retList.add(it.value)
        }
        return retList
    }

    fun getAllCookies(): List<Cookie> {
        return cookieStore.values.flatten()
    }

    fun getCookies(): MutableMap<String,MutableList<Cookie>> = cookieStore

    /**
     * Only the OkHttp store is emptied, and the custom strings remain.
     */
    fun clearCookies(){
        cookieStore.clear()
    }
}
