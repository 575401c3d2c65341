/*
 * Shows a search screen for hospitals around the device's current position, with a six-column grid
 * of results, page buttons and a two-step confirmation that starts or changes a patient transfer
 * to the chosen hospital. The search button reads the spinners and filter labels, builds a request
 * through API_Helper, saves it in HospitalSearch and sends it with Retrofit. The response callback
 * writes each hospital into HospitalSearch and then copies the collected rows into the adapter.
 * Page buttons resend the saved request with only its page number changed. HospitalSearch and
 * PaginationHelper hold the shared state (results, saved request, last GPS fix, cached address),
 * so they are cleared whenever the view is created or paused. The current address is looked up
 * again only after a move of at least 1000 m, after five minutes, or when the refresh button
 * forces it.
 */
package com.example.smart119.views

import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.smart119.API_Helper
import com.example.smart119.AlertDialogUtil
import com.example.smart119.ListItem
import com.example.smart119.LocationHelper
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
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Most of this screen's state lives in the HospitalSearch and PaginationHelper singletons, not in
 * the fragment, so a new instance starts from whatever those objects hold until it clears them.
 */
class LocationSearchFragment : Fragment() {

    /**
     * Assigned only in hospitalInit. The click handlers, onPause and both list setters use it, so
     * reading it before onViewCreated has run hospitalInit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lsAdapter: SpreadsheetAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.location_search_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered under a string key that must match the one passed to unregisterView in
        // onDestroyView, or the entry is left behind.
        FragmentHandler.registerView("LocationSearchFragment", view)
        // Runs before any listener is attached, because the search, paging and onPause paths all
        // use lsAdapter.
        hospitalInit(view)

        //인스턴스 생성시 초기화 (갖고 있던 로컬 데이터 삭감)
        HospitalSearch.clearAllData()

        // Each search throws away the previous results, gathers the filters, stores the request
        // for later paging and sends it.
        view.findViewById<Button>(R.id.hospSearchButton).setOnClickListener {

            // The cast throws if the spinner has no selection or holds something other than a
            // String, and nothing in this handler catches that.
            val medical = view.findViewById<Spinner>(R.id.spMedical).selectedItem as String
            val depart = view.findViewById<Spinner>(R.id.spDepart).selectedItem as String //진료영역
            val emgYN = view.findViewById<Spinner>(R.id.spEmgYN).selectedItem as String //응급실운영

            //이전 검색 결과 삭감
            lsAdapter.clearHospitalList()
            // Both stores are cleared because set_hospital_list appends to HospitalSearch and then
            // shows everything it holds. Without this step, rows from the previous search would
            // stay in the list.
            HospitalSearch.clearAllData()

            // Coordinates are read when the button is pressed, not taken from the last
            // reverse-geocoded fix, so results can be closer to current than the address label.
            val lon = LocationHelper.currentLon
            val lat = LocationHelper.currentLat

            val catLocText = view.findViewById<TextView>(R.id.hospCatLocText)
            val prtLocText = view.findViewById<TextView>(R.id.hospPrtLocText)

            //진료영역
            val input_catloc = MedicalInfo.get_emogemdv_code(catLocText.text.toString())

            //분류
            val input_prt = MedicalInfo.get_prt_code(prtLocText.text.toString())

            //부서
            var input_relate = ""
            // If searchInfo has no "relate" entry or its value cannot be read as a string, the
            // exception is only printed and the department filter keeps its initial value.
            try{

                input_relate = HospitalSearch.searchInfo.get("relate").getAsString()

            }catch(e:Exception)
            {
                println(e.message)
            }

            //응급실
            val input_emogemdv_code = if (input_catloc != null) input_catloc else ""
            val input_prt_code = if (input_prt != null) input_prt else ""
            var input_emgYN = ""

            if(emgYN.indexOf("") != -1)
            {
                input_emgYN = "" //응급실 여부 모두보기
            }
            else
            {
                input_emgYN = emgYN
            }

            // Longitude and latitude are sent in their Double.toString form, so 127.0 goes out as
            // "127.0". The row and emergency values are passed by name.
            val searchRequest = API_Helper.make_arroundHosp_param2(lon.toString(),
                lat.toString(),
                input_emogemdv_code,
                input_prt_code,
                input_relate,
                row = "4",
                emergency = input_emgYN)

            // The loading dialog is hidden in both callback methods. This catch hides it as well
            // when building or enqueueing throws synchronously, so the dialog is not left on
            // screen.
            try {
                LoadingDialog.showDlg(requireContext())

                // Set Hospital List
                HospitalSearch.SET_SearchRequest(false, searchRequest)
                // The request was stored just before this call so that page_onclick_listener can
                // reuse it. On Android, Retrofit runs the callback on the main thread, which lets
                // it touch views.
                RetrofitClient.locInstance.getAroundHospitalList(searchRequest)
                    .enqueue(arroundHospitalResponse())

            } catch (e: Exception) {
                println(e.message)
                LoadingDialog.hideDlg()
            }

        }

        //버튼 이벤트 리스너 추가(pagination)
        //TODO 초반 함수화를 시키자. 하드코딩은 부담임 id만 배열 만들어서 for문 돌리면될듯?
        view.findViewById<Button>(R.id.pagePrevLS).setOnClickListener {
            // Paging is ignored until a search has put data into HospitalSearch.
            if (HospitalSearch.getAllData().size > 0)
            {
                // A true result from prevPage means the page moved, so the rows for
                // PaginationHelper.currentPage are fetched. The lambda is what numbered page
                // buttons call with the page the user clicked.
                if(PaginationHelper.prevPage(requireView(), update_page = { clickPage -> this.page_onclick_listener(clickPage)}))
                    this.page_onclick_listener(PaginationHelper.currentPage)
            }
        }

        view.findViewById<Button>(R.id.pageNextLS).setOnClickListener {
            if (HospitalSearch.getAllData().size > 0)
            {
                // Mirrors the previous-page handler, using nextPage.
                if(PaginationHelper.nextPage(requireView(), update_page = { clickPage -> this.page_onclick_listener(clickPage)}))
                    this.page_onclick_listener(PaginationHelper.currentPage)
            }
        }

        //GPS Refresh Button
        view.findViewById<ImageButton>(R.id.gpsRefresh).setOnClickListener {
            // Forcing the update skips the distance and time checks in shouldUpdateLocation, so
            // the address is always requested again.
            Hospital_UIUpdate(true)
        }

        //Dialog 실험
        view.findViewById<TextView>(R.id.hospCatLocText).setOnClickListener{
            // The registered callback only logs the choice. The search reads whatever text this
            // label holds at the moment the button is pressed.
            HospitalCategoryLocation_Dialog.show(requireContext())
        }
        // 콜백 등록(이벤트)
        HospitalCategoryLocation_Dialog.registerCallback { evtString ->
            //TODO 이후 이벤트 코드 넣어주기(View나 혹은 Adapter나 충전하면딤
            println("의료기관 선택 이벤트!! " + evtString)
        }

        //Dialog 실험
        view.findViewById<TextView>(R.id.hospPrtLocText).setOnClickListener{
            // Same pattern as the category label: the callback below only logs, and the search
            // reads this label's text.
            DepartmentLocation_Dialog.show(requireContext())
        }
        // 콜백 등록(이벤트)
        DepartmentLocation_Dialog.registerCallback { evtString ->
            //TODO 이후 이벤트 코드 넣어주기(View나 혹은 Adapter나 충전하면딤
            println("진료과 선택 이벤트!! " + evtString)
        }


        // The cached address is shown first so the label is filled while a new lookup is pending.
        // Any exception, such as missing keys in prevGPSInfo, is only printed.
        try{

            //TODO 비정상적인 위치 정보일 경우 재수신 필요
            if(HospitalSearch._gps_address.length != 0)
                this.Hospital_UIUpdate_SET(view)

            //UI 업데이트
            this.Hospital_UIUpdate()


        }catch(e:Exception)
        {
            println(e.message)

            //입력 좌표/위치 오류 발생 코드 - 다시 수신하라는 경고창 표시 필요
        }

    }

    override fun onResume() {
        super.onResume()
        //resume 시점에서도 서버의 좌표를 받아서 업데이트가 필요하나 timer Task 주기 조정 필요 + 업데이트 로직 필요
    }

    /**
     * When the user leaves the screen, the list, the shared results and the page bar (zero pages,
     * zero rows) are all reset. Coming back therefore shows an empty grid until a new search is
     * made.
     */
    override fun onPause()
    {
        super.onPause()
        //TODO 상태 저장 로직

        lsAdapter.clearHospitalList() //local variable 초기화

        //로컬 검색 데이터 삭감
        HospitalSearch.clearAllData()

        // requireView is valid here because the view is not destroyed until onDestroyView.
        PaginationHelper.setupPaginationLayout(view = requireView(), 0, 0, update_page = { clickPage -> this.page_onclick_listener(clickPage)})

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must use the same key as registerView in onViewCreated.
        FragmentHandler.unregisterView("LocationSearchFragment")
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    //데이터 처리 관련 함수 모음
    private fun hospitalInit(view: View)
    {
        //병원 List 어댑터 + 리사이클러뷰(Grid) 등록
        val ls_items = listOf(
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("라이다 혼잡도")),
            ListItem.Header(listOf("")),
            ListItem.Header(listOf("병원별 이송 시작")),
        )

        // The six headers match the six columns set on the adapter and the grid below, so all
        // three counts must change together.
        val lsHospListView = view.findViewById<RecyclerView>(R.id.reCyclerViewLS)

        // onButtonClick marks the clicked position as selected and copies it to HospitalSearch.idx
        // before reading the item back. Only a data row opens the transfer dialogs; any other item
        // opens the search-first alert.
        lsAdapter = SpreadsheetAdapter(ls_items,
            onButtonClick = { row, idx ->

                //여기서 Position에 따른 행 정보 추출, 이송용 DataClass 화 진행
                lsAdapter.setSelectedHospitalPos(idx)
                HospitalSearch.idx = lsAdapter.getSelectedPosition()
                val selData = lsAdapter.getSelectedHospital()

                if (selData is ListItem.Row) {
                    // selData가 Row 타입인 경우에만 처리
                    val mkName = selData.values[0]
                    // Value positions 0 to 4 are read as name, address, phone, LiDAR congestion
                    // and distance. This order must match how hospitalListUpdate builds each row.
                    val address = selData.values[1]
                    val tel = selData.values[2]
                    val lida = selData.values[3] //라이다 혼잡도
                    val distance = selData.values[4]

                    // When a transfer is already STARTED, confirming both dialogs calls
                    // changeTransfer. Otherwise it calls startTransfer. Either way the user first
                    // confirms the hospital and then confirms that the activity log was saved.
                    if (TransferManager.getState() == TransferState.STARTED) {
                        AlertDialogUtil.showAlert_CUSTOM(
                            requireActivity(),
                            "이송 병원 정보",
                            SpannableStringBuilder().apply {
                                val prefix = "" + mkName + "" + address +
                                "" + tel + "" + distance +
                                "\n라이다혼잡도 : " + lida + "\n"

                                append(prefix)

                                val suffix = ""
                                val start = prefix.length

                                append(suffix)
                                setSpan(StyleSpan(Typeface.BOLD), start, start + suffix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                append(" 선택시 환자정보가 전송됩니다.(변경 시 기존 이송 병원이 변경됩니다.)\n")
                            },
                            null, null,
                            {
                                AlertDialogUtil.showAlert_OK(
                                    requireActivity(),
                                    "진행 전 확인사항",
                                    "진행하시기 전에, 구급활동일지 임시저장을 하셨는지 확인해 주세요\n",
                                    null,
                                    null,
                                    {
                                        // In this branch the tab switch happens before
                                        // changeTransfer and does not depend on its result.
                                        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.hospTransfer
                                        //TODO toast 추가 혹은 dialog 변경
                                        TransferManager.changeTransfer()
                                    }
                                )
                            },
                            {
                                //nothing to do
                            }
                        )
                    } else
                    {
                        AlertDialogUtil.showAlert_CUSTOM(
                            requireActivity(),
                            "이송 병원 정보",
                            SpannableStringBuilder().apply {
                                val prefix = "" + mkName + "" + address +
                                        "" + tel + "" + distance +
                                        "\n라이다혼잡도 : " + lida + "\n"

                                append(prefix)

                                val suffix = ""
                                val start = prefix.length

                                append(suffix)
                                setSpan(StyleSpan(Typeface.BOLD), start, start + suffix.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                append(" 선택시 환자정보가 전송됩니다.\n")
                            },
                            null,
                            null,
                            {
                                AlertDialogUtil.showAlert_OK(
                                    requireActivity(),
                                    "진행 전 확인사항",
                                    "진행하시기 전에, 구급활동일지 임시저장을 하셨는지 확인해 주세요\n",
                                    null,
                                    null,
                                    {

                                        // The tab switch depends on the Boolean from
                                        // startTransfer. On false the user stays on this screen
                                        // and sees a toast asking to send again.
                                        val bNavi: Boolean = TransferManager.startTransfer()

                                        if(bNavi) {
                                            // 이송 시작 시 이송 탭으로 이동
                                            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                                                .selectedItemId = R.id.hospTransfer
                                        }
                                        else
                                        {
                                            android.widget.Toast.makeText(requireActivity(), "이송이 시작되지 않았습니다. 다시 전송해주세요.", android.widget.Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                )
                            },
                            {
                                //nothing to do
                            }
                        )

                    }

                } else
                {

                    // Reached when the clicked item is not a row, for example a header, or any
                    // item before a search has filled the list.
                    AlertDialogUtil.showAlert(requireActivity(), "", "병원 검색 후 선택해주세요!")

                }


                println(row)
            },
            onRowClick = { row -> }
        )
        // Must equal the span count of the GridLayoutManager below and the number of headers.
        lsAdapter.setColumnCount(6)
        lsHospListView.adapter = lsAdapter

        val layoutManager = GridLayoutManager(requireActivity(), 6)

        // Header 크기 설정
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A data row spans all 6 columns and so takes a whole line, while each header takes 1
            // column. The six headers therefore share a single line.
            override fun getSpanSize(position: Int): Int {
                return when (lsAdapter.getItemViewType(position)) {
                    SpreadsheetAdapter.VIEW_TYPE_ROW -> 6  // 행은 전체 폭
                    else -> 1  // 헤더는 한 칸
                }
            }
        }

        lsHospListView.layoutManager = layoutManager

    }



    //위치 측정 API Request/Response Callback
    //TODO 현재장소 서버 좌표화 필요★★ 그리고 이동시 업데이트 Logic 필요★
    private fun Hospital_UIUpdate(bForceUpdate: Boolean = false)
    {
        // Reads the same LocationHelper fix that the search button uses.
        val lon = LocationHelper.currentLon
        val lat = LocationHelper.currentLat
        val currentTimeMillis = System.currentTimeMillis()

        // prevGPSInfo must hold prevLat, prevLon and prevTime. A missing key makes the reads below
        // throw. Only the call from onViewCreated is inside a try/catch.
        val lastGPS_Info: JsonObject = HospitalSearch.prevGPSInfo

        // Example: a move of 1200 m after 2 minutes triggers a lookup, 300 m after 6 minutes also
        // does (time), and 300 m after 2 minutes does not unless forced. The stored fix is updated
        // right after enqueueing, whatever the result, so a failed lookup is not retried until the
        // next threshold.
        if(shouldUpdateLocation(lastGPS_Info["prevLat"].asDouble, lastGPS_Info["prevLon"].asDouble, lastGPS_Info["prevTime"].asLong, lat, lon, currentTimeMillis) || bForceUpdate) {
            // 위치가 충분히 바뀌었거나 갱신 주기가 지났으면 주소 재요청

            RetrofitClient.pathInstance.getAddr(API_Helper.make_getAddr_param(lon.toString(), lat.toString())).enqueue(getPathAddressResponse())

            //좌표 갱신(API 성공 여부는 고려 대상에서 제외)
            HospitalSearch.setPrevGPSUpdate(lon, lat, System.currentTimeMillis())

            println("")
        }
        else
        {
            println("")
        }

    }

    //위치 측정 API Request/Response Callback
    private fun Hospital_UIUpdate_SET(view: View)
    {
        //UI Update Set Code, Null 접근/호출 시 Logic은 상위 함수에서 처리함, 이에 Error Handle 구현체는 불필요.
        view.findViewById<TextView>(R.id.tvGeoLocation).text = HospitalSearch._gps_address
    }


    //주소 리스폰 API
    private fun getPathAddressResponse(): Callback<JsonObject> {
        // Handles the reverse-geocoding result and writes it both to the label and to
        // HospitalSearch.
        return object: Callback<JsonObject>
        {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject> ) {
                if(response.isSuccessful)
                {
                    val resbody = response.body()
                    val meta = resbody?.get("meta")

                    // Only a response whose meta.total_count is above zero changes the address.
                    // Otherwise the label and cache keep their previous text.
                    if(meta != null && meta.asJsonObject.get("total_count").asInt > 0)
                    {
                        // Takes address_name from the first document's address object. A response
                        // without that nesting throws here, and nothing in this callback catches
                        // it.
                        val addr_info = resbody!!.getAsJsonArray("documents").get(0).asJsonObject.get("address").asJsonObject.get("address_name")
                        // The safe calls skip the label update when the fragment's view is already
                        // gone. The address is still cached, so the next onViewCreated shows it.
                        view?.findViewById<TextView>(R.id.tvGeoLocation)?.text = addr_info.asString

                        HospitalSearch.set_gps_update(addr_info.asString)
                    }
                    System.out.println(response);
                }
                else
                {
                    System.out.println("address not found")
                }
            }
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                //TODO 여기서 alert? toast? 띄워야되나
                System.out.println(t.message);
            }
        }
    }

    /**
     * Handles a new search. The dialog is hidden first in every outcome, so no path leaves it on
     * screen.
     */
    private fun arroundHospitalResponse(): Callback<JsonObject> {

        return object: Callback<JsonObject>
        {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject> ) {

                LoadingDialog.hideDlg()

                if(response.isSuccessful) {

                    // A successful response with no body is treated the same as a 401, meaning an
                    // expired session.
                    response.body()?.let { resbody ->

                        set_hospital_list(resbody)

                    } ?: run {
                        //No Log-in Case - Json needed && Response is Success
                        nav_to_login()
                    }
                }else if(response.code() == 401)
                {
                    nav_to_login()

                }else
                {
                    // activity?.let skips the toast if the fragment has been detached before the
                    // response arrived.
                    activity?.let { android.widget.Toast.makeText(it, "Error: ${response.code()}", android.widget.Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable)
            {
                LoadingDialog.hideDlg()

                println(t.message)

                activity?.let { android.widget.Toast.makeText(it, "Request Failed: ${t.message}", android.widget.Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Turns a search response into rows. When isAddress is true, the name comes from dutyName and
     * distance stays empty; otherwise both title and distance are read. Rows are appended to
     * HospitalSearch, and hpidList keeps the hospital ids in the same order as those rows.
     */
    fun set_hospital_list(resobj: JsonObject?, isAddress: Boolean = false)
    {
        //TODO 여기서 UI List 갱신하면 됨

        //전체 페이지(Pagination 등록)
        val totalPages = resobj?.get("totalPages")
        val totalRows = resobj?.get("totalRows")
        val row = resobj?.get("row")
        val currentPage = resobj?.get("page")

        //Json List 영역
        val HCP_RES = (resobj?.getAsJsonArray("resData"))
        // A null response or a missing resData array gives a length of 0 and leads to the
        // empty-result branch.
        val data_length = HCP_RES?.size() ?: 0

        // New Structure
        var hospital_list = listOf<List<String>>()
        var hpidList = mutableListOf<String>()

        if(data_length > 0) {
            try {

                if (HCP_RES != null) {
                    for (data in HCP_RES) {
                        val resObj = data.asJsonObject

                        // The numeric congestion level is turned into display text by
                        // API_Helper.lidar_levelState before it is stored.
                        var levelState_code = resObj.get("levelState").asInt
                        val levelState = API_Helper.lidar_levelState(levelState_code)

                        //여기서 각 차트 Update
                        val hpid = resObj.get("hpid").toString().trim('"')
                        // toString on a JSON string element keeps its quotes, so trim removes
                        // them: a value printed as "A1" with quotes becomes A1.
                        hpidList.add(hpid)

                        var distance = ""
                        var address = ""
                        var dataRowName = ""

                        if (!isAddress) {

                            distance = resObj.get("distance").toString().trim('"')
                            address = "${resObj.get("")}".trim('"')
                            dataRowName = resObj.get("title").toString().trim('"')

                        } else {
                            address = "${resObj.get("")}".trim('"')
                            dataRowName = resObj.get("dutyName").toString().trim('"')
                        }

                        // Items are appended one at a time. This is why the search handler clears
                        // HospitalSearch before sending.
                        HospitalSearch.addDataHospitalItems(listOf(HospitalSearch.itemStructure(hpid, levelState, distance,resObj.get("city").toString().trim('"'), resObj.get("district").toString().trim('"'), address, dataRowName)))
                    }
                }

                //사용하실때 null error 처리해서 쓰실것★
                val totalPages_Int = totalPages?.asInt ?: 0
                // Missing totals become 0, and a page bar built with 0 pages shows no pages.
                val totalRows_Int = totalRows?.asInt ?: 0

                // The page bar is rebuilt only here, on a new search. Page responses leave it as
                // it is.
                PaginationHelper.setupPaginationLayout(view = requireView(), totalPages_Int, totalRows_Int, update_page = { clickPage -> this.page_onclick_listener(clickPage)})

            } catch (e: Exception) {

                // If one item fails to parse, the loop stops. Items added before it stay in
                // HospitalSearch and are still shown, because the data is read back after the
                // catch.
                android.widget.Toast.makeText(requireActivity(), e.message.toString(), android.widget.Toast.LENGTH_LONG).show()

            }
            // Read after the try, so partial results from an interrupted loop still reach the
            // adapter.
            hospital_list = HospitalSearch.getAllData()

        }
        else
        {
            AlertDialogUtil.showAlert(requireActivity(), "병원 검색 결과", "병원이 검색되지 않았습니다. 다시 시도해주세요.")

            // The page bar is reset only when PaginationHelper.pageRequest is false.
            if(!PaginationHelper.pageRequest)
                PaginationHelper.setupPaginationLayout(view = requireView(), 0, 0, update_page = { clickPage -> this.page_onclick_listener(clickPage)})
        }

        if(hospital_list.size > 0)
            // With no rows the adapter is left untouched, and it keeps whatever it held before.
            lsAdapter.hospitalListUpdate(hospital_list, hpidList)

        //TODO 에러 처리 필요
    }

    //Go To Other Pagination Page
    internal fun page_onclick_listener(page: Int)
    {
        // 일단 혹시 전송이 안될때를 대비해서 page update는 밑에서 진행함(response)
        val searchRequest = HospitalSearch.GET_SearchRequest()
        // Nothing happens when no search has been stored yet.
        if (searchRequest != null) {
            try {
                LoadingDialog.showDlg(requireContext())

                // The stored request object is changed in place. Later page clicks therefore start
                // from the last requested page number, and every other filter is reused unchanged.
                val requestBody = searchRequest.getAsJsonObject("reqBody")
                // 가져간 json 객체 page 번호만 수정
                requestBody.addProperty("page", page.toString())

                RetrofitClient.locInstance.getAroundHospitalList(requestBody)
                    .enqueue(arroundHospital_Paging_Response())

            }catch (e: Exception) {
                println(e.message)
                LoadingDialog.hideDlg()
            }
        }
    }

    /**
     * Same outcome handling as arroundHospitalResponse, but successful bodies go to
     * set_hospital_list_page.
     */
    private fun arroundHospital_Paging_Response(): Callback<JsonObject> {

        return object: Callback<JsonObject>
        {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject> ) {

                LoadingDialog.hideDlg()

                if(response.isSuccessful) {

                    response.body()?.let { resbody ->

                        set_hospital_list_page(resbody)

                    } ?: run {
                        //No Log-in Case - Json needed && Response is Success
                        nav_to_login()
                    }
                }else if(response.code() == 401)
                {
                    nav_to_login()

                }else
                {
                    activity?.let { android.widget.Toast.makeText(it, "Error: ${response.code()}", android.widget.Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable)
            {
                LoadingDialog.hideDlg()

                println(t.message)

                activity?.let { android.widget.Toast.makeText(it, "Request Failed: ${t.message}", android.widget.Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * A page replaces the list rather than adding to it, so both stores are cleared here first. It
     * always reads title and distance and does not rebuild the page bar.
     */
    fun set_hospital_list_page(resobj: JsonObject?)
    {
        //TODO 1. 여기서 pagination UI를 unset(pageRequest = true 이용할 것)
        //TODO 2. 현재요청 로컬 페이지도 변동사항을 여기서 할 예쩡
        //TODO 3. set_hospital_list랑 대부분 중복될것 같은데 나중에 불필요 부분 삭제 필요(id 관련 부분은 필요함)
        lsAdapter.clearHospitalList()
        // HospitalSearch must be emptied before the loop appends, or rows from the previous page
        // would stay in the list.
        HospitalSearch.clearAllData()

        //전체 페이지(Pagination 등록)
        val totalPages = resobj?.get("totalPages")
        val totalRows = resobj?.get("totalRows")
        val row = resobj?.get("row")
        val currentPage = resobj?.get("page")

        //Json List 영역
        val HCP_RES = (resobj?.getAsJsonArray("resData"))
        val data_length = HCP_RES?.size() ?: 0

        // New Structure
        var hospital_list = listOf<List<String>>()
        var hpidList = mutableListOf<String>()

        // The parsing mirrors set_hospital_list: ids in hpidList stay in row order, and a failing
        // item stops the loop but keeps the rows already added.
        if(data_length > 0) {
            try {

                if (HCP_RES != null) {
                    for (data in HCP_RES) {
                        val resObj = data.asJsonObject

                        var levelState_code = resObj.get("levelState").asInt
                        val levelState = API_Helper.lidar_levelState(levelState_code)

                        //여기서 각 차트 Update
                        val hpid = resObj.get("hpid").toString().trim('"')
                        hpidList.add(hpid)

                        val distance = resObj.get("distance").toString().trim('"')
                        val address = "${resObj.get("")}".trim('"')
                        val dataRowName = resObj.get("title").toString().trim('"')

                        HospitalSearch.addDataHospitalItems(listOf(HospitalSearch.itemStructure(hpid, levelState, distance,resObj.get("city").toString().trim('"'), resObj.get("district").toString().trim('"'), address, dataRowName)))

                    }
                }

                //사용하실때 null error 처리해서 쓰실것★
                val totalPages_Int = totalPages?.asInt ?: 0
                // The totals are parsed but not passed on, so the page bar keeps the layout from
                // the original search.
                val totalRows_Int = totalRows?.asInt ?: 0

                //TODO 여기서 pagination UI를 Set

            } catch (e: Exception) {

                android.widget.Toast.makeText(requireActivity(), e.message.toString(), android.widget.Toast.LENGTH_LONG).show()

            }
            hospital_list = HospitalSearch.getAllData()

        }
        else
        {
            AlertDialogUtil.showAlert(requireActivity(), "병원 검색 결과", "병원이 검색되지 않았습니다. 다시 시도해주세요.")

            if(!PaginationHelper.pageRequest)
                PaginationHelper.setupPaginationLayout(view = requireView(), 0, 0, update_page = { clickPage -> this.page_onclick_listener(clickPage)})
        }

        if(hospital_list.size > 0)
            // With no rows the adapter stays empty, because it was cleared at the start.
            lsAdapter.hospitalListUpdate(hospital_list, hpidList)

        //TODO 에러 처리 필요
    }


    //GPS 관련 함수 모음

    fun shouldUpdateLocation(
        prevLat: Double,
        prevLng: Double,
        prevTime: Long,
        newLat: Double,
        newLng: Double,
        newTime: Long,
        intervalMs: Long = 5 * 60 * 1000 // 5분
    ): Boolean {
        // These Location objects only carry coordinates for distanceTo; their provider name is
        // never used.
        val prevLoc = Location("").apply {
            latitude = prevLat
            longitude = prevLng
        }

        val newLoc = Location("").apply {
            latitude = newLat
            longitude = newLng
        }

        // distanceTo returns meters along the WGS84 ellipsoid.
        val distance = prevLoc.distanceTo(newLoc)  // 거리 (미터)
        // With the default interval of 5 × 60 × 1000 = 300000 ms, a difference of 300000 or more
        // forces an update.
        val timeDiff = newTime - prevTime          // 시간 차이 (밀리초)

        println("$distance, $timeDiff")
        println("${distance >= 1000f}, ${timeDiff >= intervalMs}, ${prevLat != newLat || prevLng != newLng}, ${(prevLat != newLat || prevLng != newLng) && distance >= 1000f}")


        // Returns true for a move of at least 1000 m or for an elapsed time of at least
        // intervalMs. Example: 999 m after 4 minutes gives false, and 0 m after 5 minutes gives
        // true.
        return ((prevLat != newLat || prevLng != newLng) && distance >= 1000f) || timeDiff >= intervalMs
    }

    //(로그인) Callback/관련 함수 모음 - 로그인 실패 관련

    //세션 초기화 및 로그인 화면으로 이동하라는 정보창 표시
    fun nav_to_login()
    {
        //TODO 기존 세션 만료 + ui저장된것들 다 초기화 하는 방향으로 가야될듯.
        AlertDialogUtil.showAlert_OK(requireActivity(),
            "",
            "기존 세션이 만료되었습니다. 다시 로그인 해주시기 바랍니다.\n"
            ,null
            ,null
            ,{
                //END
                SaveLogin.setLogin(false)
                // Both the saved login and the in-memory login flag are cleared before the tab
                // switch. This happens only when the user confirms the dialog.
                LoginManager.setLoggedIn(false)

                // Switching the bottom navigation to the login tab is how the screen sends the
                // user back to sign in.
                requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.emgLogin
            })
    }

}
