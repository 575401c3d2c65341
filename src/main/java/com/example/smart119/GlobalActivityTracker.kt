package com.example.smart119

import android.app.Activity
import android.app.Application
import android.os.Bundle

// 현재 화면 앞에 있는 Activity 추적 (다이얼로그 / 화면 이동에 사용)
object GlobalActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * The activity in front, or null when none is resumed.
     */
    var currentActivity: Activity? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Clear only when the paused activity is the one held, so a late pause from an older
        // activity never wipes a newer one.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
