/*
 * Shows a paged hospital search by area, category, department and name, and lets the user start or
 * change a patient transfer to a chosen hospital. Search requests are built with API_Helper and
 * sent through RetrofitClient. Each request is stored in HospitalSearch so later page clicks can
 * resend it with a new page number. The reply callbacks parse the JSON into HospitalSearch and
 * push the rows into a six-column SpreadsheetAdapter. HospitalSearch, PaginationHelper and
 * TransferManager hold shared state that this fragment clears on pause and refills on resume with
 * an unfiltered first-page query, and on creation it asks the server whether a transfer is already
 * in progress.
 */
package com.example.smart119.views

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.smart119.API_Helper
import com.example.smart119.AlertDialogUtil
import com.example.smart119.ListItem
import com.example.smart119.LoginManager
import com.example.smart119.MedicalInfo
import com.example.smart119.R
import com.example.smart119.SpreadsheetAdapter
import com.example.smart119.TransferManager
import com.example.smart119.TransferState
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.datas.SaveLogin
import com.example.smart119.interfaces.RetrofitClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressSearchFragment : Fragment() {
    /**
     * Assigned only in hospitalInit, which onViewCreated calls first, so the click handlers,
     * onPause and the response parsers can use it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var asAdapter: SpreadsheetAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.address_search_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one passed to unregisterView in onDestroyView.
        FragmentHandler.registerView("AddressSearchFragment", view)

        // Runs before anything else here because every later path that touches asAdapter needs the
        // lateinit field to be set.
        hospitalInit(view)

        // Empties the shared result store so no rows from an earlier visit survive into this view.
        HospitalSearch.clearAllData()
        // The province spinner gets a single entry, the default name, so the selection that
        // address_hospital_search reads is always that name.
        val spinnerItems_sido = mutableListOf<String>(HospitalSearch.GET_SIDO_DEFAULT_NAME())

        val spinner_sido = view.findViewById<Spinner>(R.id.siSelectSpinner)
        val adapter_sido = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, spinnerItems_sido)
        spinner_sido.adapter = adapter_sido
        // Called with the same default name the spinner displays.
        HospitalSearch.req_gun_list(HospitalSearch.GET_SIDO_DEFAULT_NAME())

        // 서버에 진행 중인 이송 건 확인
        RetrofitClient.transferInstance.currentAction().enqueue(currentActionResponse())

        // Runs a fresh filtered search from page 1 with the current field values.
        view.findViewById<Button>(R.id.hospSearchButtonAS).setOnClickListener {
            address_hospital_search(view)
        }

        // These fields open pick-lists; a search later reads its filter values back from these
        // TextViews.
        view.findViewById<TextView>(R.id.gunGuSelectText).setOnClickListener {
            GunGuSelector_Dialog.show(requireContext())
        }

        view.findViewById<TextView>(R.id.hospCatText).setOnClickListener {
            HospitalCategoryAddress_Dialog.show(requireContext())
        }

        view.findViewById<TextView>(R.id.prtText).setOnClickListener {
            DepartmentAddress_Dialog.show(requireContext())
        }

        view.findViewById<Button>(R.id.pagePrevAS).setOnClickListener {
            // Paging does nothing while the store is empty, for example before the first result or
            // after a search with no hits.
            if (HospitalSearch.getAllData().size > 0) {
                // prevPage also receives the page listener, and the request for
                // PaginationHelper.currentPage is sent here only when prevPage returns true.
                if(PaginationHelper.prevPage(requireView()) { page -> page_onclick_listener(page) }) {
                    page_onclick_listener(PaginationHelper.currentPage)
                }
            }
        }

        view.findViewById<Button>(R.id.pageNextAS).setOnClickListener {
            if (HospitalSearch.getAllData().size > 0) {
                // Same rule as the previous-page button: a request goes out only when nextPage
                // returns true.
                if(PaginationHelper.nextPage(requireView()) { page -> page_onclick_listener(page) }) {
                    page_onclick_listener(PaginationHelper.currentPage)
                }
            }
        }

        // A district choice immediately reruns the search, while the category and department
        // callbacks below only log, so those choices take effect on the next search.
        GunGuSelector_Dialog.registerCallback { evtString ->
            println("군구 선택 이벤트!! ${evtString}")
            address_hospital_search(view)
        }

        HospitalCategoryAddress_Dialog.registerCallback { evtString ->
            println("${evtString}")
        }

        DepartmentAddress_Dialog.registerCallback { evtString ->
            println("진료과목 선택 이벤트!! ${evtString}")
        }
    }

    /**
     * Builds a page-1, four-row request from the form and sends it; the result replaces the shown
     * list, because both the adapter and the store are cleared before the request goes out.
     */
    private fun address_hospital_search(view: View) {
        asAdapter.clearHospitalList()
        HospitalSearch.clearAllData()

        val spinner_sido = view.findViewById<Spinner>(R.id.siSelectSpinner)
        val spinner_gungu = view.findViewById<Spinner>(R.id.guGunSelectSpinner)
        val inputRelate = view.findViewById<TextInputEditText>(R.id.relateInput)

        val sido = spinner_sido.selectedItem.toString()
        var gungu = view.findViewById<TextView>(R.id.gunGuSelectText).text.toString()
        var hospCat = view.findViewById<TextView>(R.id.hospCatText).text.toString()
        var dept = view.findViewById<TextView>(R.id.prtText).text.toString()
        var hospName = "${inputRelate.text}"

        // String templates turn a null code into the text "null", which the checks below blank
        // out; for example, if get_prt_code returns null, deptStr is "null" and msg_dept becomes
        // an empty string.
        var hospCatStr = "${MedicalInfo.get_addressQZ_code(hospCat)}"
        var deptStr = "${MedicalInfo.get_prt_code(dept)}"

        var msg_gungu = gungu
        if(gungu == "null" || gungu  == "") {
            msg_gungu = ""
        }
        var msg_hospCat = hospCatStr
        if(hospCatStr == "null" || hospCatStr == "") {
            msg_hospCat = ""
        }
        var msg_dept = deptStr
        // The department code is also blanked when it equals the literal label compared here.
        if(deptStr == "null" || deptStr == "진료과목선택") {
            msg_dept = ""
        }
        var msg_hospName = hospName

        // A null input text becomes "null" through the template and is sent as an empty name
        // instead.
        if(hospName == "null") {
            msg_hospName = ""
        }

        val logMsg = "${sido}, ${msg_gungu}, ${msg_hospCat}, ${msg_dept}, ${msg_hospName}"
        println(logMsg)

        val pageCnt = "1"
        val rowCnt = "4"
        // Department is passed before category here, which is the reverse of the order in the log
        // line.
        val addressObj = API_Helper.make_addressHosp_param(sido, msg_gungu, msg_dept, msg_hospCat, msg_hospName, pageCnt, rowCnt)

        try {
            // The callback hides this dialog on every outcome; the catch hides it only when
            // building or enqueuing the call throws.
            LoadingDialog.showDlg(requireContext())

            // Stored with the request so page_onclick_listener can resend it with another page
            // number.
            HospitalSearch.SET_SearchRequest(true, addressObj)
            RetrofitClient.locInstance.getAddressHospitalList(addressObj).enqueue(getAddressResponse())
        } catch (e: Exception) {
            println("${e.message}")
            LoadingDialog.hideDlg()
        }
    }

    /**
     * Every resume, including the first one after onViewCreated, sends an unfiltered page-1 query
     * with all filters blank, so a filtered result is replaced after returning to this screen.
     */
    override fun onResume() {
        super.onResume()

        try {
            LoadingDialog.showDlg(requireContext())
            val addressObj = API_Helper.make_addressHosp_param("", "", "", "", "", "1", "4")

            HospitalSearch.SET_SearchRequest(true, addressObj)
            RetrofitClient.locInstance.getAddressHospitalList(addressObj).enqueue(getAddressResponse())
        } catch (e: Exception) {
            println("${e.message}")
            LoadingDialog.hideDlg()
        }
    }

    /**
     * Clears the list, the store and the pager (0 pages, 0 rows) so the screen stays empty until
     * the request from onResume answers.
     */
    override fun onPause() {
        super.onPause()
        asAdapter.clearHospitalList()
        HospitalSearch.clearAllData()

        val pageLayout = requireView()
        PaginationHelper.setupPaginationLayout(pageLayout,0, 0) { page -> page_onclick_listener(page) }
    }

    /**
     * Handles first-page queries and hides the loading dialog before taking any branch.
     */
    private fun getAddressResponse(): Callback<JsonObject> {
        return object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                LoadingDialog.hideDlg()

                when(response.isSuccessful) {
                    true -> {
                        val resObj = response.body()

                        // A successful reply with no body is treated like an expired session.
                        if(resObj != null) {
                            set_hospital_list(resObj)
                        }
                        else {
                            nav_to_login()
                        }
                    }
                    else -> {
                        if (response.code() == 401) {
                            nav_to_login()
                        } else {
                            // activity?.let skips the toast when the fragment is no longer
                            // attached.
                            activity?.let { Toast.makeText(it, "Error: ${response.code()}", Toast.LENGTH_SHORT).show() }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                LoadingDialog.hideDlg()
                println("${t.message}")
                activity?.let { Toast.makeText(it, "Request Failed: ${t.message}", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Sets up the six-column table and the row-click flow that starts or changes a transfer.
     */
    private fun hospitalInit(view: View) {
        val headerList = listOf(
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("라이다 혼잡도")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("병원별 이송 시작"))
        )
        val asHospListView = view.findViewById<RecyclerView>(R.id.reCyclerViewLS)
        // The first lambda handles row selection; the second receives a row and does nothing.
        asAdapter = SpreadsheetAdapter(headerList,
            {
                row: ListItem.Row, pos:Int ->
                asAdapter.setSelectedHospitalPos(pos)
                // The selected index is mirrored into the shared HospitalSearch.idx.
                HospitalSearch.idx = asAdapter.getSelectedPosition()
                val hosp_item = asAdapter.getSelectedHospital()

                if(hosp_item is ListItem.Row) {
                    // Row columns 0 to 3 are read as name, address, phone and lidar level; a row
                    // with fewer values throws here.
                    val mkName = hosp_item.values[0]
                    val address = hosp_item.values[1]
                    val tel = hosp_item.values[2]
                    val lida = hosp_item.values[3]

                    // With a transfer already started, confirming changes its hospital: the bottom
                    // navigation switches to the transfer tab first, and only then does
                    // TransferManager.changeTransfer run.
                    if (TransferManager.getState() == TransferState.STARTED)
                    {
                        val spannableString = SpannableStringBuilder()

                        val mkNameStr = "${mkName}"
                        val addressStr = "${address}"
                        val telStr = "${tel}"
                        val lidaStr = "${lida}"
                        val idStr = ""

                        val message = "$mkNameStr$addressStr$telStr\n라이다혼잡도 : $lidaStr\n"
                        spannableString.append(message)

                        val favorite_str = " 선택시 환자정보가 전송됩니다.(변경 시 기존 이송 병원이 변경됩니다.)\n"
                        spannableString.append(idStr)
                        spannableString.setSpan(StyleSpan(Typeface.BOLD), message.length, message.length + idStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.append(favorite_str)

                        // Two confirmations are needed: this info dialog, then a reminder dialog
                        // whose OK button runs the action.
                        AlertDialogUtil.showAlert_CUSTOM(requireActivity(), "이송 병원 정보", spannableString, null, null,
                            {
                                AlertDialogUtil.showAlert_OK(requireActivity(), "진행 전 확인사항", "진행하시기 전에, 구급활동일지 임시저장을 하셨는지 확인해 주세요\n") {
                                    val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                                    bottomNav.selectedItemId = R.id.hospTransfer

                                    TransferManager.changeTransfer()
                                }
                            },
                            {

                            }
                        )
                    }
                    else {
                        val spannableString = SpannableStringBuilder()

                        val mkNameStr = "${mkName}"
                        val addressStr = "${address}"
                        val telStr = "${tel}"
                        val lidaStr = "${lida}"
                        val idStr = ""

                        val message = "$mkNameStr$addressStr$telStr\n라이다혼잡도 : $lidaStr\n"
                        spannableString.append(message)

                        val favorite_str = " 선택시 환자정보가 전송됩니다.\n"
                        spannableString.append(idStr)
                        spannableString.setSpan(StyleSpan(Typeface.BOLD), message.length, message.length + idStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.append(favorite_str)

                        AlertDialogUtil.showAlert_CUSTOM(requireActivity(), "이송 병원 정보", spannableString, null, null,
                            {
                                AlertDialogUtil.showAlert_OK(requireActivity(), "진행 전 확인사항", "진행하시기 전에, 구급활동일지 임시저장을 하셨는지 확인해 주세요\n") {
                                    // Without an active transfer, the tab switches only if
                                    // startTransfer returns true; otherwise a toast asks the user
                                    // to send again.
                                    if (TransferManager.startTransfer()) {
                                        val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                                        bottomNav.selectedItemId = R.id.hospTransfer
                                    }
                                    else {
                                        Toast.makeText(requireActivity(), "이송이 시작되지 않았습니다. 다시 전송해주세요.", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            },
                            {

                            }
                        )
                    }
                }
                else {
                    // Reached when the selected item is not a data row, for example a header cell.
                    AlertDialogUtil.showAlert(requireActivity(), "", "병원 검색 후 선택해주세요!")
                }

            },
            {
                row: ListItem.Row ->
            }
        )

        asAdapter.setColumnCount(6)
        asHospListView.adapter = asAdapter
        // Six header cells with a span of 1 fill exactly one grid line, and each data row spans
        // all 6 columns, so every hospital takes one full line.
        val layoutManager = GridLayoutManager(requireActivity(), 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // a data row spans the whole row, header cells take one column
                override fun getSpanSize(position: Int): Int {
                    return if (asAdapter.getItemViewType(position) == SpreadsheetAdapter.VIEW_TYPE_ROW) 6 else 1
                }
            }
        }
        asHospListView.layoutManager = layoutManager
    }

    /**
     * Parses a first-page reply into HospitalSearch, rebuilds the pager and shows the rows; it
     * does not clear the store itself, so callers clear it before sending the request.
     */
    fun set_hospital_list(resobj: JsonObject?) {
        val totalPages = resobj?.get("totalPages")
        val totalRows = resobj?.get("totalRows")
        val row = resobj?.get("row")
        val page = resobj?.get("page")
        val resDatas = resobj?.getAsJsonArray("resData")
        // A missing resData array counts as zero entries and leads to the no-result alert.
        val len = resDatas?.size() ?: 0

        var hospital_list = mutableListOf<List<String>>()
        var hpidList = mutableListOf<String>()

        if(len > 0) {
            try {
                resDatas?.forEachIndexed { index, element ->
                    val item = element.asJsonObject

                    // levelState must be numeric; a missing or non-numeric field throws, which
                    // ends the loop and leaves the earlier items in the store.
                    val lida = API_Helper.lidar_levelState(item.get("levelState").asInt)
                    // JsonElement.toString gives the JSON text, so a string hpid keeps its
                    // quotation marks, and the same holds for dutyName, city and district.
                    val hpid = item.get("hpid").toString()
                    hpidList.add(hpid)

                    val address = "${item.get("")}"
                    val dutyName = item.get("dutyName").toString()
                    val lon = "${item.get("")}"

                    val lat = "${item.get("")}"

                    val hospItem = HospitalSearch.itemStructure(hpid, lida, "", item.get("city").toString(), item.get("district").toString(),
                        address, dutyName, lon, lat)
                    // Items are appended one at a time, so the store keeps the order of the
                    // response.
                    HospitalSearch.addDataHospitalItems(listOf(hospItem))
                }
        
                val currentPage = totalPages?.asInt ?: 0
                val itemCount = totalRows?.asInt ?: 0
                PaginationHelper.setupPaginationLayout(requireView(), currentPage, itemCount) { pageNum -> page_onclick_listener(pageNum) }
            } catch (e: Exception) {
                // A parsing error shows its message, but whatever was stored before the error is
                // still displayed below.
                Toast.makeText(requireActivity(), "${e.message}", Toast.LENGTH_LONG).show()
            } finally {

            }

            hospital_list = HospitalSearch.getAllData()
        }
        else {
            AlertDialogUtil.showAlert(requireActivity(), "병원 검색 결과", "병원이 검색되지 않았습니다. 다시 시도해주세요.")
            // The pager is reset to empty only when PaginationHelper.pageRequest is false.
            if(!PaginationHelper.pageRequest)
                PaginationHelper.setupPaginationLayout(requireView(), 0, 0) { pageNum -> page_onclick_listener(pageNum) }
        }

        // The adapter is left untouched when nothing was stored.
        if(hospital_list.size > 0)
            asAdapter.hospitalListUpdate(hospital_list, hpidList)
    }

    /**
     * Resends the last stored search with a new page number; when no request is stored, the click
     * does nothing.
     */
    fun page_onclick_listener(page: Int) {
        val reqJson = HospitalSearch.GET_SearchRequest()

        reqJson?.let {
            try {
                LoadingDialog.showDlg(requireContext())
                // This reqJson shadows the outer one and is the reqBody member; the page is
                // written into it as text, so page 3 becomes "3", matching the "1" used in the
                // first query.
                val reqJson = it.getAsJsonObject("reqBody")

                reqJson.addProperty("page", "$page")
                RetrofitClient.locInstance.getAddressHospitalList(reqJson).enqueue(getAddress_Paging_Response())
            } catch (e: Exception) {
                println("${e.message}")
                LoadingDialog.hideDlg()
            } finally {

            }
        }
    }

    /**
     * Same handling as getAddressResponse, except that a reply body goes to
     * set_hospital_list_page.
     */
    private fun getAddress_Paging_Response(): Callback<JsonObject> {
        return object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                LoadingDialog.hideDlg()

                when(response.isSuccessful) {
                    true -> {
                        val resObj = response.body()

                        if(resObj != null) {
                            set_hospital_list_page(resObj)
                        }
                        else {
                            nav_to_login()
                        }
                    }
                    else -> {
                        if (response.code() == 401) {
                            nav_to_login()
                        } else {
                            activity?.let { Toast.makeText(it, "Error: ${response.code()}", Toast.LENGTH_SHORT).show() }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                LoadingDialog.hideDlg()
                println("${t.message}")
                activity?.let { Toast.makeText(it, "Request Failed: ${t.message}", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Replaces the current page: the adapter and the store are cleared first, then filled as in
     * set_hospital_list, but the pager is not rebuilt on success, so its buttons keep their range.
     */
    fun set_hospital_list_page(resobj: JsonObject?) {
        asAdapter.clearHospitalList()
        HospitalSearch.clearAllData()

        val totalPages = resobj?.get("totalPages")
        val totalRows = resobj?.get("totalRows")
        val row = resobj?.get("row")
        val page = resobj?.get("page")
        val resDatas = resobj?.getAsJsonArray("resData")
        val len = resDatas?.size() ?: 0

        var hospital_list = mutableListOf<List<String>>()
        var hpidList = mutableListOf<String>()

        if(len > 0) {
            try {
                resDatas?.forEachIndexed { index, element ->
                    val item = element.asJsonObject

                    val lida = API_Helper.lidar_levelState(item.get("levelState").asInt)
                    val hpid = item.get("hpid").toString()
                    hpidList.add(hpid)

                    val address = "${item.get("")}"
                    val dutyName = item.get("dutyName").toString()
                    val lon = "${item.get("")}"

                    val lat = "${item.get("")}"

                    val hospItem = HospitalSearch.itemStructure(hpid, lida, "", item.get("city").toString(), item.get("district").toString(),
                        address, dutyName, lon, lat)
                    HospitalSearch.addDataHospitalItems(listOf(hospItem))
                }

                val currentPage = totalPages?.asInt ?: 0
                val itemCount = totalRows?.asInt ?: 0
            } catch (e: Exception) {
                Toast.makeText(requireActivity(), "${e.message}", Toast.LENGTH_LONG).show()
            } finally {

            }

            hospital_list = HospitalSearch.getAllData()
        }
        else {
            AlertDialogUtil.showAlert(requireActivity(), "병원 검색 결과", "병원이 검색되지 않았습니다. 다시 시도해주세요.")
            if(!PaginationHelper.pageRequest)
                PaginationHelper.setupPaginationLayout(requireView(), 0, 0) { pageNum -> page_onclick_listener(pageNum) }
        }

        if(hospital_list.size > 0)
            asAdapter.hospitalListUpdate(hospital_list, hpidList)
    }

    /**
     * Logout happens only after the user confirms: both login flags are cleared and the bottom
     * navigation switches to the login tab.
     */
    fun nav_to_login() {
        AlertDialogUtil.showAlert_OK(requireActivity(), "", "기존 세션이 만료되었습니다. 다시 로그인 해주시기 바랍니다.\n") {
            SaveLogin.setLogin(false)
            LoginManager.setLoggedIn(false)
            val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            bottomNav.selectedItemId = R.id.emgLogin
        }
    }

    fun get_default_seonam(): JsonObject {
        var areaCodeObj = JsonObject()

        areaCodeObj.addProperty("userId", "")
        areaCodeObj.addProperty("", "")
        areaCodeObj.addProperty("", "")

        return areaCodeObj
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same key as registerView in onViewCreated.
        FragmentHandler.unregisterView("AddressSearchFragment")
    }

    /**
     * Asks the server whether a transfer is in progress and records the answer in
     * TransferManager.serverState.
     */
    private fun currentActionResponse(): Callback<JsonObject> {
        return object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                when(response.isSuccessful) {
                    true -> {
                        try {
                            val resObj = response.body()
                            val result = resObj?.get("status")?.asString

                            // Only the exact string "true" counts; a missing status, a missing
                            // body or any other value falls to the else branch and sets
                            // serverState to false.
                            if(result == "true") {
                                TransferManager.serverState.set(true)
                                AlertDialogUtil.showAlert(requireContext(), "진행 중인 전송 정보", "현재 접속 정보로 진행중인 이송 건이 있습니다. 취소하시겠습니까?",
                                    null, null,
                                    {
                                        // Confirming the dialog cancels the transfer; dismissing
                                        // it leaves serverState true.
                                        TransferManager.cancelTransfer()
                                    },
                                    {}
                                )
                            }
                            else {
                                println()
                                TransferManager.serverState.set(false)
                            }
                        } catch (e: Exception) {
                            // Catches parsing errors, such as a status that is not a single value,
                            // and leaves serverState as it was.
                            println("${e.message}")
                        }
                    }
                    else -> {
                        // An error status or a network failure only prints an empty line and
                        // leaves serverState unchanged.
                        println()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                println()
            }
        }
    }
}
