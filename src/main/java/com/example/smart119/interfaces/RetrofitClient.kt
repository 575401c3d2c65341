/*
 * Builds one lazily created Retrofit instance on an OkHttp client that shares the app's cookie jar
 * and cookie interceptor. It exposes a typed service for each server API on top of that instance.
 * Because every service uses the same client, a session cookie stored by one call is sent with the
 * later hospital, route and transfer requests.
 */
package com.example.smart119.interfaces

import android.os.Handler
import android.os.Looper
import com.example.smart119.MyCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// 서버 API 인스턴스 모음 (세션 쿠키 유지)
object RetrofitClient {
    /**
     * Server address: the setting smart119.baseUrl, else the backend on this machine.
     */
    private val baseUrl: String
        get() = System.getProperty("smart119.baseUrl") ?: "http://localhost:8119/"

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * baseUrl is read only once, when this lazy value is first built, so changing the
     * smart119.baseUrl property afterwards does not redirect calls.
     */
    internal val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .cookieJar(MyCookieJar)
            .addNetworkInterceptor(CookieInterCeptor)
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // 응답 콜백은 UI 스레드에서 실행
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val loginInstance: apiLogin by lazy { retrofit.create(apiLogin::class.java) }
    val locInstance: apiLocation by lazy { retrofit.create(apiLocation::class.java) }
    val pathInstance: apiFindPath by lazy { retrofit.create(apiFindPath::class.java) }
    val transferInstance: apiTransfer by lazy { retrofit.create(apiTransfer::class.java) }
    val hospitalInstance: apiHospital by lazy { retrofit.create(apiHospital::class.java) }
}
