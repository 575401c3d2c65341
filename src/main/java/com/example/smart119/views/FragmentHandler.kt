package com.example.smart119.views

import android.view.View

// 각 Fragment Handler들을 저장해두는 싱글톤 클래스
object FragmentHandler {
    /**
     * Keys are fragment tags; a second register with the same tag replaces the earlier view.
     */
    private val fragmentViews = mutableMapOf<String, View?>()

    // View를 등록
    fun registerView(tag: String, view: View?) {
        fragmentViews[tag] = view
    }

    // View를 가져옴
    fun getView(tag: String): View? {
        // Returns null for an unknown tag as well as for a tag registered with a null view.
        return fragmentViews[tag]
    }

    // View 삭제
    fun unregisterView(tag: String) {
        fragmentViews.remove(tag)
    }
}
