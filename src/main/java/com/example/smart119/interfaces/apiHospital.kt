/*
 * Retrofit endpoint that posts a JsonObject body and gets hospital detail back as a raw
 * JsonObject.
 */
package com.example.smart119.interfaces

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface apiHospital {
    @POST("hospitalDetail.do")
    fun getDetail(
        @Body requestBody: JsonObject
    ): Call<JsonObject>
}
