/*
 * Persists the login flag, user ID and car number in one private SharedPreferences file, and init
 * must run before any getter or setter is used.
 */
package com.example.smart119.datas

import android.content.Context
import android.content.SharedPreferences

object SaveLogin {
    /**
     * Stays unset until init runs, so any other call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    private const val PREF_119_NAME = "SMART119_LOGIN"
    private const val KEY_IS_LOGGED_IN = "isLoggedIn"
    private const val KEY_STR_CAR_NO = "strCarNo" // 차량명(차량번호)
    private const val KEY_STR_USER_ID = "strUserId"

    // SharedPreferences 초기화
    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREF_119_NAME, Context.MODE_PRIVATE)
    }

    fun setLogin(isLoggedIn: Boolean) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this already sees the new value.
        preferences.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply()
    }

    fun setUserId(strUserId: String) {
        preferences.edit().putString(KEY_STR_USER_ID, strUserId).apply()
    }

    fun setCarNo(strCarNo: String) {
        preferences.edit().putString(KEY_STR_CAR_NO, strCarNo).apply()
    }

    fun getUserId(): String? {
        // Returns null until setUserId has stored a value in this preferences file.
        return preferences.getString(KEY_STR_USER_ID, null)
    }

    fun getCarNo(): String? {
        return preferences.getString(KEY_STR_CAR_NO, null)
    }

    // 로그인 상태 확인
    fun isLoggedIn(): Boolean {
        // Defaults to false, so a fresh install reads as logged out.
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false)
    }
}
