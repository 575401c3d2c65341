/*
 * Singleton that shows one grid dialog at a time, listing the names from
 * MedicalInfo.get_addressQZ_list behind a header entry added in front. A tap saves the text to
 * HospitalSearch._selectHospCatAddress and updates hospCatText in the view FragmentHandler holds
 * under AddressSearchFragment. It then shows a toast, runs this object's own callback and closes.
 * It works like GunGuSelector_Dialog but keeps its own dialog and callback, so the two are wired
 * separately.
 */
package com.example.smart119.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import com.example.smart119.MedicalInfo
import com.example.smart119.R
import com.example.smart119.datas.HospitalSearch

object HospitalCategoryAddress_Dialog {
    private var dialog: Dialog? = null
    /**
     * Only one callback is kept: registerCallback overwrites any earlier one, and triggerEvent
     * does nothing while it is null.
     */
    private var selectCallback: ((String) -> Unit)? = null

    fun show(context: Context) {
        dialog?.dismiss() // 기존 다이얼로그가 있다면 제거
        dialog = Dialog(context)

        // Inflate the layout
        val view = LayoutInflater.from(context).inflate(R.layout.hospital_category_address, null)
        dialog?.setContentView(view)

        // GridView 설정
        val options = MedicalInfo.get_addressQZ_list()
        val gridView = view.findViewById<GridView>(R.id.gridViewOptions)
        // get_addressQZ_list returns a new list each call, so the header entry is added once.
        options.add(0, "\ubcd1\uc6d0\ubd84\ub958\uba85\uc120\ud0dd")
        gridView.adapter = object : ArrayAdapter<String>(
            context,
            android.R.layout.simple_list_item_1,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.textSize = 20f // 글자 크기 설정
                return view
            }
        }

        // 클릭 이벤트 설정
        gridView.setOnItemClickListener { _, _, position, _ ->
            try {
                // position indexes options directly, so position 0 picks the header string just
                // like any name.
                val selectedItem = options[position]
                HospitalSearch._selectHospCatAddress = selectedItem

                FragmentHandler.getView("AddressSearchFragment")
                    ?.let { fragmentView ->
                        fragmentView.findViewById<TextView>(R.id.hospCatText).text = selectedItem // 선택한 항목으로 값 변경
                    }
                Toast.makeText(context, "\uc120\ud0dd\ub41c \ud56d\ubaa9: $selectedItem", Toast.LENGTH_SHORT).show()
                // The callback gets the value only after the shared field and the label have been
                // updated.
                triggerEvent(selectedItem)
            }catch (e:Exception){
                println(e.message)
            }
            dismiss() // 다이얼로그 닫기
        }

        dialog?.show()
    }

    fun registerCallback(callback: (String) -> Unit) {
        selectCallback = callback
    }
    fun triggerEvent(data: String) {
        selectCallback?.invoke(data) // 콜백 호출
    }
    fun dismiss() {
        // Clearing the reference lets the next show start fresh; with no dialog open, both steps
        // have no effect.
        dialog?.dismiss()
        dialog = null
    }
}
