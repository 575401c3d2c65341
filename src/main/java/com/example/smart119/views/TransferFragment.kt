/*
 * Runs the screen for a transfer in progress. When the view is created it registers itself with
 * FragmentHandler, restores the last hospital info if TransferManager reports STARTED, and blocks
 * the back button. The cancel and complete buttons each ask for confirmation before calling
 * TransferManager. The detail button opens HospitalInfoPopup and may request the hospital's
 * details asynchronously, and hospDetailResponse fills the popup with the result.
 */
package com.example.smart119.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import com.example.smart119.API_Helper
import com.example.smart119.AlertDialogUtil
import com.example.smart119.R
import com.example.smart119.TransferManager
import com.example.smart119.TransferState
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.interfaces.RetrofitClient
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransferFragment : Fragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_transfer, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // onDestroyView unregisters with the same "TransferFragment" key, so both strings must change
    // together.
    FragmentHandler.registerView("TransferFragment", view)

    // An exception while restoring hospital info is only printed, so the buttons below are still
    // wired.
    try{
      if(TransferManager.getState() == TransferState.STARTED){
        TransferManager.SetLastHospitalInfo()
      }
    }
    catch(e :Exception){
      println(e.message)
    }

    val btnCancel = view.findViewById<Button>(R.id.transferCancel);
    val btnTransferDetail = view.findViewById<Button>(R.id.btnTFDetailInfo);

    // 뒤로 가기 동작을 막음
    val callback = object : OnBackPressedCallback( true
    ) {
      // The callback is enabled and its body is empty, so each back press is consumed and nothing
      // happens.
      override fun handleOnBackPressed() {
      }
    }

    // Because it is bound to viewLifecycleOwner, the back block is removed when this view is
    // destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    btnCancel.setOnClickListener { _ ->
      AlertDialogUtil.showAlert(
        requireActivity(),
        "이송 취소",
        "이송을 취소하시겠습니까?",
        onPositiveClick = {
          TransferManager.cancelTransfer()
        },
        onNegativeClick = {}
      )
    }

    val btnComplete = view.findViewById<Button>(R.id.transferComplete);
    // Confirming switches the bottom navigation to hospSearch before completeTransfer is called.
    btnComplete.setOnClickListener { _ ->
      AlertDialogUtil.showAlert(
        requireActivity(),
        "이송 완료",
        "이송을 종료하시겠습니까?",
        onPositiveClick = {
          val bottomNavigationView: BottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation)
          bottomNavigationView.selectedItemId = R.id.hospSearch
          TransferManager.completeTransfer()
        },
        onNegativeClick = {}
      )
    }

    btnTransferDetail.setOnClickListener { v ->
      HospitalInfoPopup.showPopupTransfer(v)

      // The details are requested only when hospitalID is non-empty; otherwise the popup just
      // opens.
      val id = HospitalSearch.hospitalID
      if(id.isNotEmpty()){
        try {
          LoadingDialog.showDlg(requireContext())
          val param = API_Helper.make_detail_hosp_param(id)
          // enqueue returns at once, and the answer arrives later in hospDetailResponse on its own
          // callback.
          RetrofitClient.hospitalInstance.getDetail(param)
            .enqueue(hospDetailResponse())

          HospitalInfoPopup.showPopupTransfer(v)

        }
        catch (e: Exception){
          println(e.message)
        }
        finally {
          LoadingDialog.hideDlg()
        }
      }

    }


  }

  /**
   * Hides the loading dialog on both success and failure. A successful body is shown in the open
   * detail popup, one `name: value` line per field.
   */
  private fun hospDetailResponse(): Callback<JsonObject> {
    return object : Callback<JsonObject> {
      //call : 요청을 보낸후 ( 즉, 서버에 요청을 전송한 후 반환되는 객체로,
      // 요청이 성공했을 때 요청한 곳으로 응답이 오는 것이다. 응답은 서버가 보낸 데이터, 상태 코드, 헤더 등을 포함한다. )
      override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        LoadingDialog.hideDlg()
        //body(): 서버로부터 받은 응답 본문을 제공한다. 예를 들어 , 만약 API가 JSON 형식으로 데이터를 반환한다면,
        // response.body()는 해당 JSON을 객체로 변환한 결과를 반환한다.
        if (response.isSuccessful) {
          val found_hosp = response.body();
          // For a body {"name":"A","beds":{"icu":2}} the text is "name: A" and "beds: {"icu":2}".
          // Primitives go through asString, which drops the quotes, and other values keep their
          // JSON text. A null body yields empty text.
          HospitalInfoPopup.setDetailText(found_hosp?.entrySet()?.joinToString("\n") { (name, value) ->
            "$name: ${if (value.isJsonPrimitive) value.asString else value}" } ?: "")

        } else {
          // On a non-successful response the popup text is left as it was.
          println("hospital detail not found")
        }
      }

      override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        LoadingDialog.hideDlg()
        println(t.message)
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    FragmentHandler.unregisterView("TransferFragment")
  }

}
