/*
 * Shows a modal dialog listing the options from MedicalInfo.get_emogemdv_list() in a grid, with a
 * fixed header entry placed first. Tapping any entry does four things with the chosen text: it
 * stores it in HospitalSearch._selectHospCatAddress, writes it into hospCatLocText of the view
 * registered as "LocationSearchFragment" (when that view exists), shows a toast, and passes it to
 * the callback from registerCallback. The dialog then closes. The object holds at most one dialog
 * and one callback, and show() first dismisses any earlier dialog.
 */
package com.example.smart119.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast

import com.example.smart119.MedicalInfo
import com.example.smart119.R
import com.example.smart119.datas.HospitalSearch

object HospitalCategoryLocation_Dialog {
    private var dialog: Dialog? = null
    private var selectCallback: ((String) -> Unit)? = null

    fun show(context: Context) {
        dialog?.dismiss() // 기존 다이얼로그가 있다면 제거

        dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.hospital_category_location, null)
        dialog?.setContentView(view)

        // `GridView` 접근
        val gridView = view.findViewById<GridView>(R.id.gridViewOptions)

        // 데이터 리스트
        val options = MedicalInfo.get_emogemdv_list()
        // The header goes in at index 0, so grid positions still equal options indices, and
        // tapping the header selects its text like any other entry.
        options.add(0, "의료기관 선택")

        gridView.adapter = object : ArrayAdapter<String>(
            context,
            android.R.layout.simple_list_item_1,
            options
        ) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: android.view.ViewGroup
            ): View {
                // simple_list_item_1 has a TextView as its root, so the cast holds whether the row
                // was reused or newly inflated.
                val view = super.getView(position, convertView, parent)
                (view as TextView).textSize = 20f  // 텍스트 크기 설정
                return view
            }
        }

        // 클릭 이벤트 처리
        gridView.setOnItemClickListener { _, _, position, _ ->
            try {
                val selectedOption = options[position]
                HospitalSearch._selectHospCatAddress = selectedOption
                val currentFragmet = FragmentHandler.getView("LocationSearchFragment")

                // 이름 설정
                if (currentFragmet != null) {
                    currentFragmet.findViewById<TextView>(R.id.hospCatLocText).text = selectedOption
                }
                Toast.makeText(context, "선택된 항목: $selectedOption", Toast.LENGTH_SHORT).show()
                triggerEvent(selectedOption)
            } catch (e: Exception) {
                println(e.message)
            }
            // Runs after the try/catch, so the dialog closes even if a step above threw.
            dismiss()
        }

        dialog?.show()
    }

    /**
     * Only one callback is held, and a later registration replaces the earlier one.
     */
    fun registerCallback(callback: (String) -> Unit) {
        // 콜백 등록
        selectCallback = callback

    }

    fun triggerEvent(data: String) {
        // 선택된 데이터를 등록된 콜백으로 전달
        selectCallback?.invoke(data) // 등록된 콜백 실행
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
