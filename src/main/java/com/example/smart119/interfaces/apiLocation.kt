/*
 * POST endpoints for region lists and hospital searches that each return a raw JsonObject; every
 * path starts with a slash, so Retrofit resolves it from the base URL's host root.
 */
package com.example.smart119.interfaces

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

// API 호출을 정의하는 인터페이스
interface apiLocation {
    // 시도 / 구군 / 읍면동 검색
    @POST("/selectSidoList.do")
    fun getSidoList(): Call<JsonObject>

    /**
     * Unlike getSidoList, this call and the ones after it send a JsonObject body that the caller
     * builds.
     */
    @POST("/selectSiGunGuList.do")
    fun getSiGunGuList(
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    @POST("/selectEubMyeonDongList.do")
    fun getEubMyeonDongList(
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    @POST("/searchHospital.do")
    fun getAddressHospitalList(
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    @POST("/radiusSearchHospital2.do")
    fun getAroundHospitalList(
        @Body requestBody: JsonObject
    ): Call<JsonObject>
}
