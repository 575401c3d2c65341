/*
 * Shows modal dialogs whose body is a padded TextView set through setView, rather than the
 * builder's plain message. Each button runs its optional callback and then dismisses the dialog.
 * Of the three variants, two are two-button dialogs: one takes plain text and one takes a styled
 * SpannableStringBuilder, which keeps its spans because it is assigned as the TextView text. The
 * third variant has a single button. getActivityContext exposes the activity that
 * GlobalActivityTracker currently holds, so code without its own Activity can supply a context for
 * these dialogs.
 */
package com.example.smart119

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

object AlertDialogUtil {
    fun showAlert( // custom 하려면 가져가서 쓰면됨
        context: Context,
        title: String,
        message: String,
        positiveText: String? = "확인",
        negativeText: String? = "취소",
        onPositiveClick: (() -> Unit)? = null,
        onNegativeClick: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)

        // 줄 간격 및 텍스트 크기 조정
        val textView = TextView(context).apply {
            text = message
            setPadding(40, 40, 40, 0) // 좌, 상, 우, 하 패딩
            textSize = 16f
            setLineSpacing(10f, 1.2f) // 줄 간격 조정 (add = 10px, mult = 1.2배)
        }

        builder.setView(textView)

        // A null label falls back to the default text. The callback runs before dismissal, so it
        // still sees the dialog as open.
        builder.setPositiveButton(positiveText ?: "확인") { dialog, _ ->
            onPositiveClick?.invoke()
            dialog.dismiss()
        }

        builder.setNegativeButton(negativeText ?: "취소") { dialog, _ ->
            onNegativeClick?.invoke()
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }



    fun showAlert_OK( // custom 하려면 가져가서 쓰면됨
        context: Context,
        title: String,
        message: String,
        positiveText: String? = "확인",
        negativeText: String? = "취소",
        onPositiveClick: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)

        // 줄 간격 및 텍스트 크기 조정
        val textView = TextView(context).apply {
            text = message
            setPadding(40, 40, 40, 0) // 좌, 상, 우, 하 패딩
            textSize = 16f
            setLineSpacing(10f, 1.2f) // 줄 간격 조정 (add = 10px, mult = 1.2배)
        }

        builder.setView(textView)

        // This is the only button attached here, so the dialog offers a single choice.
        builder.setPositiveButton(positiveText ?: "확인") { dialog, _ ->
            onPositiveClick?.invoke()
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()

        dialog.show()
    }


    fun showAlert_CUSTOM(
        context: Context,
        title: String,
        sppStr: SpannableStringBuilder,
        positiveText: String? = "확인",
        negativeText: String? = "취소",
        onPositiveClick: (() -> Unit)? = null,
        onNegativeClick: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(title)

        val textView = TextView(context).apply {
            text = sppStr
            // The size is given explicitly in sp units.
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                16f
            ) // Explicitly set a standard text size
            setLineSpacing(12f, 1.3f) // More readable spacing
            setPadding(40, 40, 40, 0) // Ensure space on all sides
        }

        builder.setView(textView)

        builder.setPositiveButton(positiveText ?: "확인") { dialog, _ ->
            onPositiveClick?.invoke()
            dialog.dismiss()
        }

        builder.setNegativeButton(negativeText ?: "취소") { dialog, _ ->
            onNegativeClick?.invoke()
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }



    /**
     * Returns null whenever the tracker holds no current activity. Callers must check for null
     * before showing a dialog.
     */
    fun getActivityContext(): Activity? {
        return GlobalActivityTracker.currentActivity
    }
}
