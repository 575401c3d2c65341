/*
 * Shows a focusable popup, sized 40% of the screen width by 60% of its height, as a drop-down
 * offset from the given view. The instance is kept in popupWindow so setDetailText can fill its
 * popupText and dismissPopup can close it. Only one popup is tracked, because showing a new one
 * closes the old one first.
 */
package com.example.smart119.views

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow

import com.example.smart119.R
import com.example.smart119.databinding.PopupDetailBinding

object HospitalInfoPopup {
    private var popupWindow: PopupWindow? = null

    fun showPopupTransfer(view: View) {
        // 기존 팝업이 떠 있다면 닫기
        dismissPopup()
        val inflater = LayoutInflater.from(view.context)
        val contentView = inflater.inflate(R.layout.popup_detail, null)

        // 화면 크기 구하기
        val displayMetrics = view.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels


        val width = (screenWidth * 0.4).toInt()  // 가로 사이즈
        val height = (screenHeight * 0.6).toInt() // 세로 사이즈

        val popupWindow = PopupWindow(contentView, width, height, true)

        popupWindow.showAsDropDown(view, 220, -220)

        val closeButton = contentView.findViewById<Button>(R.id.closePopup)
        closeButton.setOnClickListener {
            dismissPopup() // 팝업 닫기
        }

        // The field is set only after showing, so setDetailText calls made before this point find
        // the field already cleared by dismissPopup and do nothing.
        HospitalInfoPopup.popupWindow = popupWindow // 새 팝업 저장
    }

    // 떠 있는 팝업의 본문(popupText)에 병원 상세 정보 표시
    fun setDetailText(text: String) {
        popupWindow?.contentView?.let { PopupDetailBinding.bind(it).popupText.text = text }
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

}
