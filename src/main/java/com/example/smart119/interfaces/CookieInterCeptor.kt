/*
 * OkHttp interceptor that prints each request URL and passes the request on; when the request has
 * no Cookie header, it first adds one built from MyCookieJar's custom cookies.
 */
package com.example.smart119.interfaces

import com.example.smart119.MyCookieJar
import okhttp3.Interceptor
import okhttp3.Response

object CookieInterCeptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val cookieHeader = request.header("Cookie")
        // 요청 URL 로그
        println("Request URL: ${request.url}")

        // 쿠키가 요청에 포함되어 있는지 확인 후 로그
        cookieHeader?.let {
            println("Cookies present in Request.")
        } ?: run {
            // println returns Unit, not null, so this elvis branch runs only when the Cookie
            // header is missing.
            println("No cookies in Request.") // 쿠키가 없으면 기본 메시지 출력
            val customCookies = MyCookieJar.getCustomCookies()
            if (customCookies.isNotEmpty()) {
                // All entries are joined into one header value, so entries a=1 and b=2 give a=1;
                // b=2; if the list is empty, the request goes out unchanged.
                request = request.newBuilder()
                    .addHeader("Cookie", customCookies.joinToString("; "))
                    .build()
            }
        }
        return chain.proceed(request)
    }
}
