/*
 * Shows a single dialog that lists medical departments grouped by category. A tap writes the
 * choice into the prtText field of the address search fragment, shows a toast, passes the choice
 * to the registered callback and closes the dialog. addDepartGroups builds the list and is shared
 * with the location dialog, which differs only in its target fragment and field.
 */
package com.example.smart119.views

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.example.smart119.MedicalInfo
import com.example.smart119.R

object DepartmentAddress_Dialog {
    private var dialog: Dialog? = null
    private var selectCallback: ((String) -> Unit)? = null

    fun show(context: Context) {
        // Dismissing first keeps at most one dialog from this object open when show is called
        // repeatedly.
        dialog?.dismiss() // 기존 다이얼로그가 있다면 제거
        dialog = Dialog(context)

        val view = LayoutInflater.from(context).inflate(R.layout.department_address, null)
        dialog?.setContentView(view)

        addDepartGroups(view) { selectedItem ->
            FragmentHandler.getView("AddressSearchFragment")
                ?.let { fragmentView ->
                    fragmentView.findViewById<TextView>(R.id.prtText).text = selectedItem // 선택한 항목으로 값 변경
                }
            Toast.makeText(context, "선택된 항목: $selectedItem", Toast.LENGTH_SHORT).show()
            triggerEvent(selectedItem)
            dismiss() // 다이얼로그 닫기
        }

        dialog?.show()
    }

    /**
     * Only one callback is held; registering again replaces the previous one.
     */
    fun registerCallback(callback: (String) -> Unit) {
        selectCallback = callback
    }
    fun triggerEvent(data: String) {
        selectCallback?.invoke(data) // 콜백 호출
    }
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}

// 진료과목 그룹별 목록 (department_address 레이아웃, 주소/위치 검색 공용)
internal fun addDepartGroups(view: View, onSelect: (String) -> Unit) {
    val container = view.findViewById<LinearLayout>(R.id.departGroupContainer)
    // Each group adds a bold header and then one indented, clickable row per department, in the
    // map's iteration order.
    MedicalInfo.get_prt_group_map().forEach { (group, departments) ->
        container.addView(TextView(view.context).apply {
            text = group
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
            setPadding(20, 24, 20, 8)
        })
        departments.forEach { department ->
            container.addView(TextView(view.context).apply {
                text = department
                textSize = 20f
                setPadding(60, 12, 20, 12)
                setOnClickListener { onSelect(department) }
            })
        }
    }
}
