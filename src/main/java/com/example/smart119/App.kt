package com.example.smart119

import android.app.Application
import android.util.Log

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.d("App", "App.onCreate 실행됨")

        // ✅ ActivityLifecycleCallbacks 등록
        registerActivityLifecycleCallbacks(GlobalActivityTracker)

        // Set in onCreate, so reading it before the application is created throws.
        instance = this
    }

    companion object {
        lateinit var instance: App
            private set
        }

}
