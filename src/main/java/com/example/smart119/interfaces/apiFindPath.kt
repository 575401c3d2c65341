/*
 * Retrofit GET endpoints for path finding and address lookup that send query maps and return raw
 * Gson JsonObject responses.
 */
package com.example.smart119.interfaces

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface apiFindPath {
    /**
     * A leading slash makes Retrofit resolve this path from the host root and drop any path in the
     * base URL.
     */
    @GET("/findPath")
    fun findPath(@QueryMap params: Map<String, String?>): Call<JsonObject>

    @GET("/getAddr")
    fun getAddr(@QueryMap params: Map<String, String?>): Call<JsonObject>
}
