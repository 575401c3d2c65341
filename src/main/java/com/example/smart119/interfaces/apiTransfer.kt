/*
 * Retrofit calls on paths relative to the base URL; the GET calls take no arguments, while
 * startEMG, updateHospETA and changeHospital post a JsonObject body that the caller builds.
 */
package com.example.smart119.interfaces

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface apiTransfer {
    /**
     * A POST with no body and, unlike the other paths here, no .do suffix.
     */
    @POST("cookie")
    fun cookieSend(): Call<JsonObject>

    @GET("currentInAction.do")
    fun currentAction(): Call<JsonObject>

    //	출동상태를 종료합니다.
    @GET("endEmergency.do")
    fun endEMG(): Call<JsonObject>

    @POST("startEmergency.do")
    fun startEMG(
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    @POST("updateETDDuration.do")
    fun updateHospETA(
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    @POST("updateETDHospId.do")
    fun changeHospital(
        @Body requestBody: JsonObject
    ): Call<JsonObject>
}
