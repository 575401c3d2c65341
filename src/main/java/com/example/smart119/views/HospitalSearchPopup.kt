/*
 * Builds a search popup with a province spinner, a district spinner and a text input, places it at
 * the end edge of the screen, and returns it. The caller fills the spinners through
 * set_POPUP_SIDO_COMBO and set_POPUP_GUGUN_COMBO. Picking a real province calls
 * HospitalSearch.req_gun_list with it. The save button reads both spinners and the input, passes
 * them to HospitalSearch.setSearchFilter, and closes the popup. The object keeps no state of its
 * own, and every spinner lookup goes through the popup's content view.
 */
package com.example.smart119.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.example.smart119.R
import com.example.smart119.datas.HospitalSearch
import com.google.android.material.textfield.TextInputEditText

object HospitalSearchPopup {
        fun showPopupHospitalSearch(view: View, context: Context): PopupWindow {
            val inflater = LayoutInflater.from(view.context)
            val contentView = inflater.inflate(R.layout.popup_search, null)

            // 화면 크기 구하기
            val displayMetrics = view.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels


            // Example: a 2000x1200 pixel screen gives an 800x480 pixel popup.
            val width = (screenWidth * 0.4).toInt()  // 40% 너비
            val height = (screenHeight * 0.4).toInt() // 40% 높이

            // PopupWindow 객체 생성
            val popupWindow = PopupWindow(contentView, width, height, true)

            // 화면의 우측을 기준으로 위치 설정
            popupWindow.showAtLocation(
                view, // 기준 뷰
                Gravity.END, // 우측 정렬
                250, // (X: 오른쪽에서 적당한 거리)
                -95 // (Y: 적당한 거리)
            )

            val textView = contentView.findViewById<TextView>(R.id.popupText)

            // This button saves the filter as well as closing the popup.
            val closeButton: Button = contentView.findViewById(R.id.savePopup)
            closeButton.setOnClickListener {
                val popView = popupWindow.contentView
                val selectSidoSpinner = popView.findViewById<Spinner>(R.id.siSelectSpinner)
                val selectGuGunSpinner = popView.findViewById<Spinner>(R.id.guGunSelectSpinner)
                val relateHosp = popView.findViewById<TextInputEditText>(R.id.relateInput)

                // Values are read when the button is clicked, so the filter gets whatever each
                // spinner shows at that moment, including the "구군선택" placeholder if no district
                // was picked.
                HospitalSearch.setSearchFilter(
                    sido = selectSidoSpinner.selectedItem.toString(),
                    guGun = selectGuGunSpinner.selectedItem.toString(),
                    hospName = relateHosp.text.toString()
                )

                popupWindow.dismiss()
            }

            // 선택 항목 처리
            val si_spinner: Spinner = contentView.findViewById(R.id.siSelectSpinner)
            val gungu_spinner: Spinner = contentView.findViewById(R.id.guGunSelectSpinner)

            // 첫 번째 스피너에 대한 선택 처리
            si_spinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val selectedItem = parent.getItemAtPosition(position).toString()
                        // A Spinner also reports its initial selection through onItemSelected, so
                        // empty and placeholder entries are filtered out here. This means a
                        // district list is requested only for an actual province choice.
                        if (selectedItem != "" && selectedItem != "시도선택") {
                            // 선택된 항목을 처리 (예: 토스트 메시지로 보여주기)
                            Toast.makeText(
                                context,
                                "선택된 항목: $selectedItem",
                                Toast.LENGTH_SHORT
                            ).show()
                            HospitalSearch.req_gun_list(selectedItem)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                        // 선택되지 않았을 경우 처리할 코드
                        Toast.makeText(context, "선택되지 않음", Toast.LENGTH_SHORT).show()
                    }
                }

            // 두 번째 스피너에 대한 선택 처리
            gungu_spinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val selectedItem = parent.getItemAtPosition(position).toString()
                        // The district choice only triggers a toast here; the district value is
                        // used only when save reads the spinner.
                        if (selectedItem != "" && selectedItem != "구군선택") {
                            Toast.makeText(
                                context,
                                "선택된 항목: $selectedItem",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                        // 선택되지 않았을 경우 처리할 코드
                        Toast.makeText(context, "선택되지 않음", Toast.LENGTH_SHORT).show()
                    }
                }

            // Spinner에 대한 어댑터 설정
            val spinnerItems = mutableListOf("구군선택")
            // Until set_POPUP_GUGUN_COMBO supplies a list, the district spinner holds just the
            // placeholder, so it always has a selected item at save time. Its listener was set
            // first, so the initial selection of this adapter passes through the placeholder
            // check.
            val guGunAdapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_dropdown_item,
                spinnerItems
            )
            gungu_spinner.setAdapter(guGunAdapter)


            return popupWindow
        }
    /**
     * Each call installs a new adapter over items rather than editing the old one, so the spinner
     * shows the new list starting from its first entry.
     */
    public fun set_POPUP_SIDO_COMBO(view: PopupWindow, context: Context, items: List<String>) {
        val spinner = view.contentView.findViewById<Spinner>(R.id.siSelectSpinner)

        // 새 데이터로 어댑터 교체
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged() // UI 갱신
    }

    /**
     * Same replacement for the district spinner. If items has no leading placeholder, the first
     * district becomes the selection that save reads.
     */
    public fun set_POPUP_GUGUN_COMBO(view: PopupWindow, context: Context, items: List<String>) {
        val spinner = view.contentView.findViewById<Spinner>(R.id.guGunSelectSpinner)

        // 새 데이터로 어댑터 교체
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged() // UI 갱신
    }
}
