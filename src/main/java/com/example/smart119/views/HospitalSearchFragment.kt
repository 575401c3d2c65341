/*
 * Hosts the hospital search screen, which has two tabs (address-based and location-based search)
 * on a ViewPager2, and shows search results in a paged list. The root view is registered in
 * FragmentHandler under "HospitalSearchFragment" from onViewCreated until onDestroyView, and the
 * Retrofit callbacks look it up there to update the location label. First-page results go through
 * set_hospital_list, which fills HospitalSearch, pushes rows to the adapter and builds the
 * pagination bar. A page click calls page_onclick_listener, which resends the stored request with
 * a new page number. That reply goes to set_hospital_list_page, which clears the old rows and
 * rebuilds them.
 */
package com.example.smart119.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.example.smart119.API_Helper
import com.example.smart119.AlertDialogUtil
import com.example.smart119.R
import com.example.smart119.SpreadsheetAdapter
import com.example.smart119.ViewPagerAdapter
import com.example.smart119.databinding.FragmentSecondBinding
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.interfaces.RetrofitClient
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The back button is consumed while the view exists, so the user leaves this screen only through
 * other navigation.
 */
class HospitalSearchFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentSecondBinding? = null;

    /**
     * Throws if read outside the window where _binding is set.
     */
    private val binding get() = _binding!!;

    /**
     * Starts with an empty list and callbacks that do nothing. Both list builders feed it through
     * hospitalListUpdate and set_hospital_list_page clears it through clearHospitalList.
     */
    private var adapter: SpreadsheetAdapter = SpreadsheetAdapter(listOf(), { _, _ -> }, { });

    private var _listAdapterInit: Boolean? = false;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSecondBinding.inflate(inflater, container, false)

        return binding.root

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the callbacks and Hospital_UIUpdate_SET find this view by key without holding the
        // fragment. The same key string must be passed to unregisterView in onDestroyView.
        FragmentHandler.registerView("HospitalSearchFragment", view);

        // An enabled callback with an empty handler swallows the back press, so the system neither
        // pops the fragment nor finishes the activity.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 뒤로 가기 무시
            }
        }
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so back
        // works again once this view is gone.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)


        val tabLayout: com.google.android.material.tabs.TabLayout = view.findViewById(R.id.tabLayout)
        val viewPager: androidx.viewpager2.widget.ViewPager2 = view.findViewById(R.id.viewPager)

        // ViewPager에 어댑터 설정
        viewPager.adapter = ViewPagerAdapter(requireActivity())

        // TabLayout과 ViewPager 연결
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                // Position 0 is address-based search and 1 is location-based search; any other
                // position reuses the address label.
                0 -> "주소 기반 검색";
                1 -> "위치 기반 검색";
                else -> "주소 기반 검색";
            }
        }.attach();


        // Only writes a log line; the view is not changed here whatever the stored address is.
        if (HospitalSearch._gps_address.isEmpty()) {
            println("hospital search address updated!")
        }


    }

    private fun Hospital_UIUpdate() {

    }

    private fun hospitalInit(view: View) {

    }

    /**
     * Reads the view from FragmentHandler instead of the binding, so it does nothing once the view
     * has been unregistered.
     */
    private fun Hospital_UIUpdate_SET() {

        // The label is restored from HospitalSearch._gps_address, which getPathAddressResponse
        // writes.
        val frag = FragmentHandler.getView("HospitalSearchFragment")

        if (frag != null) {

            val address = HospitalSearch._gps_address;
            frag.findViewById<TextView>(R.id.tvGeoLocation).text = address;

        }

    }

    /**
     * Builds the callback for the first location-based search. A 2xx body, possibly null, goes to
     * set_hospital_list with isAddress false. A non-2xx reply shows a toast with the HTTP code,
     * and a transport failure shows a toast with the exception message.
     */
    private fun arroundHospitalResponse(): Callback<JsonObject?> {

        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {

                    val resobj = response.body();
                    set_hospital_list(resobj);

                } else {
                    Toast.makeText(requireActivity(), "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                Toast.makeText(
                    requireActivity(),
                    "Request Failed: ${t.message}", Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

    }

    /**
     * Builds the callback for an address lookup whose JSON has meta.total_count and a documents
     * array. The label and stored address change only when meta exists, total_count is above 0 and
     * the view is still registered.
     */
    @SuppressLint("SetTextI18n")
    private fun getPathAddressResponse(): Callback<JsonObject?> {

        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {

                    val resobj = response.body();
                    // With no meta, nothing is shown, but the response is still logged below.
                    val meta = resobj?.get("meta");

                    if(meta != null) {

                        val totalCount = meta.asJsonObject.get("total_count").asInt;
                        // A total_count of 0 leaves both the label and HospitalSearch unchanged.
                        if (totalCount > 0) {

                            val frag = FragmentHandler.getView("HospitalSearchFragment");

                            if (frag != null) {

                                var documents = resobj.getAsJsonArray("documents");
                                // Only the first document is used. With total_count 3,
                                // documents[1] and documents[2] are ignored.
                                val rootObj = documents[0].asJsonObject;

                                val addressObj = rootObj.get("address");
                                val addressName = addressObj.asJsonObject.get("address_name");
                                val region_1depth_name = addressObj.asJsonObject.get("region_1depth_name");
                                val region_2depth_name = addressObj.asJsonObject.get("region_2depth_name");
                                val region_3depth_name = addressObj.asJsonObject.get("region_3depth_name");

                                // asString gives the bare text, so no quote trimming is needed
                                // here.
                                frag.findViewById<TextView>(R.id.tvGeoLocation).text = "${addressName.asString}";

                                // Storing the same text lets Hospital_UIUpdate_SET show it again
                                // later.
                                HospitalSearch.set_gps_update("${addressName.asString}");


                            }


                        }

                    }


                    // Logged for every 2xx reply, whether or not the label was updated.
                    println(response);

                } else {
                    println("address not found");
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                println(t.message);
            }
        }

    }

    /**
     * Same as the location callback, but passes isAddress true so titles come from "dutyName".
     * Errors and failures are only logged.
     */
    @SuppressLint("SetTextI18n")
    private fun getAddressResponse(): Callback<JsonObject?> {

        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {

                    val resobj = response.body();

                    set_hospital_list(resobj, true);

                } else {
                    println("hospital not found");
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                println(t.message);
            }
        }

    }

    /**
     * Parses a result page from resData into HospitalSearch items, then builds the pagination bar
     * from totalPages and totalRows. It does not clear HospitalSearch or the adapter first, unlike
     * set_hospital_list_page. Rows are pushed to the adapter only if the store ends up non-empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun set_hospital_list(resobj: JsonObject?, isAddress: Boolean = false) {

        val totalPages = resobj?.get("totalPages");
        val totalRows = resobj?.get("totalRows");
        val row = resobj?.get("row");
        val page = resobj?.get("page");

        val dataArray = resobj?.getAsJsonArray("resData")

        var list: MutableList<List<String>> = mutableListOf<List<String>>();


        // Collects hpid values in the same order the items are added.
        var hptList = mutableListOf<String>();

        // A null body or a missing resData array gives size 0 and leads to the alert branch.
        val size = dataArray?.size() ?: 0
        if(size > 0) {

            try {

                // The !! holds because size above 0 means dataArray was not null.
                for (hpt in dataArray!!) {
                    val obj = hpt.asJsonObject

                    val levelState = API_Helper.lidar_levelState(obj.get("levelState").asInt);
                    // toString on a JSON string keeps its quotes, so trim('"') strips them:
                    // "\"H1\"" becomes H1.
                    val hptId = obj.get("hpid").toString().trim('"');

                    hptList.add(hptId);

                    var distance: String;
                    var eta: String;
                    var title: String;

                    // Location results take their title from "title"; address results take it from
                    // "dutyName".
                    if (!isAddress) {

                        distance = obj.get("distance").toString().trim('"');
                        eta = "${obj.get("")}".trim('"');
                        title = obj.get("title").toString().trim('"')

                    } else {

                        distance = "";
                        eta = "${obj.get("")}".trim('"');
                        title = obj.get("dutyName").toString().trim('"')

                    }

                    val city = obj.get("city").toString().trim('"')
                    val dist = obj.get("district").toString().trim('"')


                    // Arguments are passed in this order: id, level, an empty string, city,
                    // district, eta, title. The item is wrapped in a one-element list for
                    // addDataHospitalItems.
                    val subList = listOf(
                        HospitalSearch.itemStructure(
                            hptId,
                            levelState,
                            "",
                            city,
                            dist,
                            eta,
                            title
                        )
                    );

                    HospitalSearch.addDataHospitalItems(subList);

                }

                // A missing totalPages or totalRows becomes 0.
                val iTotalPages = totalPages?.asInt ?: 0
                val iTotalRow = totalRows?.asInt ?: 0

                // Each page button passes its page number to page_onclick_listener.
                PaginationHelper.setupPaginationLayout(requireView(), iTotalPages, iTotalRow) { i ->
                    page_onclick_listener(
                        i
                    )
                }

            }
            catch (e: Exception) {

                // A parse error on any element stops the loop and skips the pagination setup.
                // Items added before the error stay in HospitalSearch.
                Toast.makeText(requireActivity(), e.message.toString(), Toast.LENGTH_LONG).show()

            }
            finally {
                // Runs after both success and a caught error, so items parsed before a failure are
                // still shown.
                list = HospitalSearch.getAllData();

            }

        }
        else {
            // Alert titled "hospital search result" telling the user no hospital was found and to
            // try again.
            AlertDialogUtil.showAlert(
                requireActivity(),
                "병원 검색 결과",
                "병원이 검색되지 않았습니다. 다시 시도해주세요."
            )

            // An empty pagination bar is built only when PaginationHelper.pageRequest is false.
            if (!PaginationHelper.pageRequest) {
                PaginationHelper.setupPaginationLayout(requireView(), 0, 0) { i ->
                    page_onclick_listener(i)
                }
            }

        }


        // An empty store leaves the adapter as it was. The list comes from
        // HospitalSearch.getAllData, while hptList holds only this response's ids.
        if (list.size > 0) {
            adapter.hospitalListUpdate(list, hptList);
        }


    }

    /**
     * Resends the stored search with a new page number. A null request does nothing. The loading
     * dialog is shown before the call and hidden by the paging callback, or by the catch if the
     * call is never sent.
     */
    private fun page_onclick_listener(i: Int) {

        val req = HospitalSearch.GET_SearchRequest();

        if(req != null) {

            try {

                // HospitalSearch.isAddressSearch picks the endpoint and the matching paging
                // callback.
                if(HospitalSearch.isAddressSearch) {

                    LoadingDialog.showDlg(requireContext());

                    val reqObj = req.getAsJsonObject("reqBody");
                    // The page is sent as a string, so page 3 becomes "3" on the returned reqBody
                    // object.
                    reqObj.addProperty("page", i.toString());

                    RetrofitClient.locInstance.getAddressHospitalList(reqObj)
                        .enqueue(getAddress_Paging_Response());

                }
                else {

                    LoadingDialog.showDlg(requireContext());

                    val reqObj = req.getAsJsonObject("reqBody");
                    reqObj.addProperty("page", i.toString());

                    RetrofitClient.locInstance.getAroundHospitalList(reqObj)
                        .enqueue(arroundHospital_Paging_Response());

                }


            }
            catch(e: Exception) {
                // No callback will run after an exception here, so the dialog must be closed in
                // this catch.
                println(e.message);
                LoadingDialog.hideDlg();
            }
            finally {

            }

        }

    }

    /**
     * Builds the paging callback for location results. The dialog is hidden first on every
     * outcome. activity?.let skips the toast if the fragment has been detached by the time the
     * reply arrives.
     */
    private fun arroundHospital_Paging_Response(): Callback<JsonObject?> {

        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                LoadingDialog.hideDlg();

                if (response.isSuccessful) {

                    val resobj = response.body();
                    set_hospital_list_page(resobj);

                } else {
                    activity?.let { Toast.makeText(it, "Error: ${response.code()}", Toast.LENGTH_SHORT).show() }
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                LoadingDialog.hideDlg();

                activity?.let {
                    Toast.makeText(
                        it,
                        "Request Failed: ${t.message}", Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    /**
     * Builds the paging callback for address results. It hides the dialog on every outcome and
     * only logs errors.
     */
    private fun getAddress_Paging_Response(): Callback<JsonObject?> {

        return object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                LoadingDialog.hideDlg();

                if (response.isSuccessful) {

                    val resobj = response.body();
                    set_hospital_list_page(resobj, true);

                } else {
                    println("hospital not found");
                }

            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                LoadingDialog.hideDlg();
                println(t.message);
            }
        }

    }


    /**
     * Same parsing as set_hospital_list, but the adapter and HospitalSearch are cleared first, so
     * only the requested page is shown. The pagination bar is left untouched, so the page buttons
     * stay as built for the first page.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun set_hospital_list_page(resobj: JsonObject?, isAddress: Boolean = false) {

        // Clearing both stores before parsing stops rows from the previous page from staying on
        // screen.
        adapter.clearHospitalList();

        HospitalSearch.clearAllData();

        val totalPages = resobj?.get("totalPages");
        val totalRows = resobj?.get("totalRows");
        val row = resobj?.get("row");
        val page = resobj?.get("page");

        val dataArray = resobj?.getAsJsonArray("resData")

        var list: MutableList<List<String>> = mutableListOf<List<String>>();


        var hptlist = mutableListOf<String>();

        val size = dataArray?.size() ?: 0
        if(size > 0) {

            try {

                for (hpt in dataArray!!) {
                    val obj = hpt.asJsonObject

                    val levelState = API_Helper.lidar_levelState(obj.get("levelState").asInt);
                    val hptId = obj.get("hpid").toString().trim('"');

                    hptlist.add(hptId);

                    var distance: String;
                    var eta: String;
                    var title: String;

                    if (!isAddress) {

                        distance = obj.get("distance").toString().trim('"');
                        eta = "${obj.get("")}".trim('"');
                        title = obj.get("title").toString().trim('"')

                    } else {

                        distance = "";
                        eta = "${obj.get("")}".trim('"');
                        title = obj.get("dutyName").toString().trim('"')

                    }

                    val city = obj.get("city").toString().trim('"')
                    val dist = obj.get("district").toString().trim('"')


                    val subList = listOf(
                        HospitalSearch.itemStructure(
                            hptId,
                            levelState,
                            "",
                            city,
                            dist,
                            eta,
                            title
                        )
                    );

                    HospitalSearch.addDataHospitalItems(subList);

                }

                val iTotalPages = totalPages?.asInt ?: 0
                val iTotalRow = totalRows?.asInt ?: 0

            }
            catch (e: Exception) {

                Toast.makeText(requireActivity(), e.message.toString(), Toast.LENGTH_LONG).show()

            }
            finally {
                // After the clear, list holds only items from this reply, including those parsed
                // before any caught error.
                list = HospitalSearch.getAllData();

            }

        }
        else {
            // An empty page leaves the list empty because both stores were already cleared.
            AlertDialogUtil.showAlert(
                requireActivity(),
                "병원 검색 결과",
                "병원이 검색되지 않았습니다. 다시 시도해주세요."
            )
        }


        // When nothing was parsed the adapter keeps its cleared state.
        if (list.size > 0) {
            adapter.hospitalListUpdate(list, hptlist);
        }


    }

    override fun onDestroyView() {

        super.onDestroyView()

        // Drops the binding so the destroyed view hierarchy is not kept.
        _binding = null

        // After this, getView returns null for the key, so replies that arrive later skip the
        // label updates in getPathAddressResponse and Hospital_UIUpdate_SET.
        FragmentHandler.unregisterView("HospitalSearchFragment");

        println("hospital search On destroy view")

    }

}
