/*
 * Runs once at process start. It registers the activity tracker, initializes SaveLogin and
 * MedicalInfo, and subscribes a listener that shows transfer messages as an OK-only dialog over
 * whichever activity is current.
 */
package com.example.smart119

import android.app.Application
import android.util.Log
import com.example.smart119.datas.SaveLogin

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.d("App", "App.onCreate 실행됨")

        // ActivityLifecycleCallbacks 등록
        registerActivityLifecycleCallbacks(GlobalActivityTracker)

        SaveLogin.init(this)
        MedicalInfo.init()

        // 이송 메시지를 현재 화면에 다이얼로그로 표시
        TransferManager.registerListener("transfer_dialogmsg_event") { data ->
            val activity = AlertDialogUtil.getActivityContext()
            // The dialog is skipped when no activity is tracked or no data arrives. Otherwise its
            // title and message are read from the "title" and "msg" members.
            if (activity != null && data != null) {
                AlertDialogUtil.showAlert_OK(activity, data.get("title").asString, data.get("msg").asString)
            }
        }

        // Assigned last, so reading App.instance before onCreate finishes throws for an
        // uninitialized lateinit.
        instance = this
    }

    companion object {
        lateinit var instance: App
            private set
        }

}
