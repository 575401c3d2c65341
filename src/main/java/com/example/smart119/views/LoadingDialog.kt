package com.example.smart119.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import com.example.smart119.App
import com.example.smart119.R

/**
 * The inherited Dialog is never shown; all display goes through the private dialog field.
 */
object LoadingDialog : Dialog(App.instance){
    private var dialog: Dialog? = null
    fun showDlg(context: Context) {
        // A second show request while one is visible is ignored, so showDlg calls do not stack.
        if (dialog?.isShowing == true)
            return
        // A dialog needs a live Activity window; any other context, or a finishing or destroyed
        // activity, is rejected silently.
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            // Activity 인가
            // Activity 가 종료되지 않았는가
            // Activity 가 destroy 상태가 아닌가
            return // 조건을 만족하지 않으면 다이얼로그를 표시하지 않음
        }
        // 숨겨진 이전 다이얼로그가 아직 창에 붙어 있으면 제거
        if (dialog?.window?.decorView?.isAttachedToWindow == true) dialog?.dismiss()
        dialog = Dialog(context)
        dialog?.setContentView(R.layout.dialog_loading)
        // The user cannot dismiss it; one of the hide or dismiss methods must be called.
        dialog?.setCancelable(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.show()
        println("show Loading dialog")
    }

    fun hideDlg() {
        // Only hides; the instance is kept, and isShowing is false afterwards, so the next showDlg
        // dismisses this one while its window is still attached, and builds a new dialog.
        dialog?.hide()
    }
    fun dismissDlg() {
        dialog?.dismiss()
        dialog = null
    }
}
