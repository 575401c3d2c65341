/*
 * Shows the same department picker as the address dialog, built by addDepartGroups on the
 * department_address layout. The chosen department goes into hospPrtLocText of the location search
 * fragment, followed by the toast, the callback and dismissal. This object keeps its own dialog
 * and callback, so the two pickers share no state.
 */
package com.example.smart119.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.example.smart119.R

object DepartmentLocation_Dialog {
    private var dialog: Dialog? = null
    private var selectCallback: ((String) -> Unit)? = null

    fun show(context: Context) {
        dialog?.dismiss() // 기존 다이얼로그가 있다면 제거
        dialog = Dialog(context)

        val view = LayoutInflater.from(context).inflate(R.layout.department_address, null)
        dialog?.setContentView(view)

        addDepartGroups(view) { selectedOption ->
            FragmentHandler.getView("LocationSearchFragment")
                ?.let { fragmentView ->
                    fragmentView.findViewById<TextView>(R.id.hospPrtLocText).text = selectedOption
                }
            Toast.makeText(context, "선택된 항목: $selectedOption", Toast.LENGTH_SHORT).show()
            triggerEvent(selectedOption)
            dismiss()
        }

        dialog?.show()
    }

    fun registerCallback(callback: (String) -> Unit) {
        selectCallback = callback
    }
    fun triggerEvent(data: String) {
        selectCallback?.invoke(data) // 등록된 콜백 실행
    }
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
