package com.example.smart119

import android.os.Handler
import android.os.Looper

object HelpUtility {

    // 쓰는 방식  // delay_executor (1000 or based on its default) {code}
    private val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Posts to the main looper, so the callback runs on the UI thread even if called elsewhere;
     * callbacks are never cancelled.
     */
    fun delay_executor(delayMillis: Long = 1000, callback: () -> Unit) {
        delayHandler.postDelayed({ callback() }, delayMillis) // delayMillis 후 실행
    }

}
