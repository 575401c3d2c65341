/*
 * Singleton that shows one grid dialog at a time, listing the names from
 * HospitalSearch.getGunGuNameList with a header entry added in front. A tap stores the chosen text
 * in HospitalSearch._selectGunGu and writes it into gunGuSelectText in whatever view
 * FragmentHandler holds under AddressSearchFragment. It then shows a toast, fires the registered
 * callback and closes the dialog. The callback stays in place across shows, so registerCallback
 * can be called before or after show.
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
import com.example.smart119.R
import com.example.smart119.datas.HospitalSearch

object GunGuSelector_Dialog {
    /**
     * Holds the open dialog, or null after it is dismissed; show dismisses any earlier one first,
     * so at most one is open.
     */
    private var dialog: Dialog? = null
    private var selectCallback: ((String) -> Unit)? = null

    fun show(context: Context) {
        dialog?.dismiss() // 기존 다이얼로그가 있다면 제거
        dialog = Dialog(context)

        // Inflate the layout
        val view = LayoutInflater.from(context).inflate(R.layout.gungu_selector, null)
        dialog?.setContentView(view)

        // GridView 설정
        val gridView = view.findViewById<GridView>(R.id.gridViewOptions)
        // getGunGuNameList returns a fresh mutable copy, so the header entry is added once per show.
        val options = HospitalSearch.getGunGuNameList()
        // The header sits at index 0, so the real names shift to positions 1 and up, and a tap on
        // the header goes through the same selection path as a name.
        options.add(0, "\uad70\uad6c\uc120\ud0dd")
        gridView.adapter = object : ArrayAdapter<String>(
            context,
            android.R.layout.simple_list_item_1,
            options
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // simple_list_item_1 is a single TextView, which is why this cast holds.
                val view = super.getView(position, convertView, parent) as TextView
                view.textSize = 20f // 글자 크기 설정
                return view
            }
        }

        // 클릭 이벤트 설정
        gridView.setOnItemClickListener { _, _, position, _ ->
            try {
                val selectedItem = options[position]
                HospitalSearch._selectGunGu = selectedItem

                // Skipped when no view is registered under that tag.
                FragmentHandler.getView("AddressSearchFragment")
                    ?.let { fragmentView ->
                        fragmentView.findViewById<TextView>(R.id.gunGuSelectText).text = selectedItem // 선택한 항목으로 값 변경
                    }
                Toast.makeText(context, "\uc120\ud0dd\ub41c \ud56d\ubaa9: $selectedItem", Toast.LENGTH_SHORT).show()
                triggerEvent(selectedItem)
            }catch (e:Exception){
                // A failure is only printed, and the dialog still closes below.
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
        dialog?.dismiss()
        dialog = null
    }
}
