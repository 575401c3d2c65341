/*
 * Holds login state in memory for the process: a flag plus a JSON body whose userId, carNo and ver
 * start empty and are overwritten in place.
 */
package com.example.smart119

import com.google.gson.JsonObject

object LoginManager {
    private var isLoggedIn: Boolean = false
    var tryLoginBody: JsonObject = JsonObject().apply {
        this.addProperty("userId", "")
        this.addProperty("carNo", "")
        this.addProperty("ver", "")
    }
    fun setLoggedIn(status: Boolean) { isLoggedIn = status }
    fun isLoggedIn(): Boolean { return isLoggedIn }
    fun getLoggedInfo(): JsonObject { return tryLoginBody }
    fun setLoggedInfo(userId: String, carNo: String, ver: String) {
        // addProperty replaces the existing key, so the body always has exactly three fields.
        tryLoginBody.addProperty("userId", userId)
        tryLoginBody.addProperty("carNo", carNo)
        tryLoginBody.addProperty("ver", ver)
    }
}
