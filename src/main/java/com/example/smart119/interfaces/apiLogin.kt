/*
 * Retrofit endpoint that posts a JsonObject body for mobile login to a path relative to the base
 * URL.
 */
package com.example.smart119.interfaces

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface apiLogin {
    @POST("mobileLogin.do")
    fun mLogin(
        @Body requestBody: JsonObject
    ): Call<JsonObject>
}
