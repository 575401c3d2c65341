/*
 * Drives the hospital search tabs of MainActivity against the local backend server: the address
 * tab, the location tab, paging, the filter popup, session expiry and server failures. setUp
 * resets the app's singletons, launches, logs in, and waits until FragmentHandler has registered
 * the address tab's view; the helpers then find each tab's views through FragmentHandler by
 * fragment name. Rows are read back through SpreadsheetAdapter by moving its selection, and
 * requests through HospitalSearch.GET_SearchRequest. Tests therefore check both what the table
 * shows and what was sent. Waits turn the main looper until Retrofit answers have been delivered.
 */
package com.example.smart119

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.smart119.TestSupport.clickDialogButton
import com.example.smart119.TestSupport.dialogText
import com.example.smart119.TestSupport.launch
import com.example.smart119.TestSupport.login
import com.example.smart119.TestSupport.nav
import com.example.smart119.TestSupport.texts
import com.example.smart119.TestSupport.waitFor
import com.example.smart119.TestSupport.waitForDialog
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.datas.SaveLogin
import com.example.smart119.interfaces.RetrofitClient
import com.example.smart119.views.FragmentHandler
import com.example.smart119.views.HospitalSearchPopup
import com.example.smart119.views.PaginationHelper
import com.example.smart119.views.LoginFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.example.smart119.views.HospitalSearchFragment
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl

@RunWith(RobolectricTestRunner::class)
class SearchTabsTest {
    /**
     * Kept so a test can pause, stop and destroy the activity itself.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @After
    fun tearDown() = TestSupport.finishCalls()

    @Before
    fun setUp() {
        TestSupport.resetState()
        controller = launch()
        activity = controller.get()
        activity.login()
        // Login answers asynchronously, and the address tab's view is registered only once its
        // fragment exists, so every test starts with that tab in place.
        waitFor("address tab") { FragmentHandler.getView("AddressSearchFragment") != null }
    }

    /**
     * Throws if the named fragment has no registered view; the setUp wait rules this out only for
     * the address tab.
     */
    private fun tab(name: String): View = FragmentHandler.getView(name)!!

    private fun table(name: String) = tab(name).findViewById<RecyclerView>(R.id.reCyclerViewLS)

    // Hospital names in the table (the first cell of each row; six header cells come first).
    private fun names(name: String): List<String> {
        val adapter = table(name).adapter as SpreadsheetAdapter
        return (6 until adapter.itemCount).map { (adapter.getSelectedHospitalAt(it)) }
    }

    /**
     * Reading a name moves the adapter's selection as a side effect, so the last row read stays
     * selected.
     */
    private fun SpreadsheetAdapter.getSelectedHospitalAt(pos: Int): String {
        setSelectedHospitalPos(pos)
        return getSelectedHospital_JSON().get("name").asString
    }

    /**
     * More than six items means at least one data row past the six header cells; a missing adapter
     * counts as zero.
     */
    private fun waitForRows(name: String, what: String) = waitFor(what) { (table(name).adapter?.itemCount ?: 0) > 6 }

    private fun pickInDialog(item: String) {
        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridViewOptions)
        // The option is matched by its adapter item rather than its position, and first throws if
        // no item matches.
        val pos = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == item }
        grid.performItemClick(null, pos, 0)
        // Idling runs the work the click posted, such as closing the dialog or starting a search.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickDepartment(name: String) {
        // Department choices are TextViews in a LinearLayout, not an adapter, so they are matched
        // by text among its children.
        val container = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.departGroupContainer)
        (0 until container.childCount).map { container.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addressTabFillsTableAndDialogsNarrowTheSearch() {
        waitForRows("AddressSearchFragment", "first address page")
        // The tab loads a first page on its own, and this assertion pins that page at four rows.
        assertEquals(4, HospitalSearch.getAllData().size)
        val view = tab("AddressSearchFragment")

        // the district dialog lists the default province's districts
        waitFor("district list") { HospitalSearch.getGunGuNameList().isNotEmpty() }
        // Category and department only set their labels here; the district pick below is what
        // sends the search.
        view.findViewById<TextView>(R.id.hospCatText).performClick()
        pickInDialog("종합병원")
        assertEquals("종합병원", view.findViewById<TextView>(R.id.hospCatText).text.toString())
        view.findViewById<TextView>(R.id.prtText).performClick()
        pickDepartment("응급의학과")
        assertEquals("응급의학과", view.findViewById<TextView>(R.id.prtText).text.toString())

        view.findViewById<TextView>(R.id.gunGuSelectText).performClick()
        pickInDialog("중구") // choosing a district starts the search
        // Only one hospital matches the combined choices.
        waitFor("중구 search") { names("AddressSearchFragment") == listOf("서울중앙병원") }
        // The choices must reach the stored request body as codes, not as the names shown on the
        // labels.
        val body = HospitalSearch.GET_SearchRequest()!!.getAsJsonObject("reqBody")
        assertEquals("A", body.get("QZ").asString)
        assertEquals("D024", body.get("QD").asString)
    }

    @Test
    fun addressPagingResendsTheStoredRequestAndEmptyResultAlerts() {
        waitForRows("AddressSearchFragment", "first address page")
        val view = tab("AddressSearchFragment")
        // Searching with no filter starts again at page one; five entries in buttonMap mean the
        // bar drew five page buttons.
        view.findViewById<Button>(R.id.hospSearchButtonAS).performClick()
        waitFor("page 1") { names("AddressSearchFragment").size == 4 && PaginationHelper.buttonMap.size == 5 }
        val page1 = names("AddressSearchFragment")

        view.findViewById<Button>(R.id.pageNextAS).performClick()
        waitFor("page 2") { names("AddressSearchFragment").let { it.size == 4 && it != page1 } }
        // Next sends the stored request again with page 2, so the rows change while the other
        // fields stay.
        assertEquals("2", HospitalSearch.GET_SearchRequest()!!.getAsJsonObject("reqBody").get("page").asString)
        // Jumps straight to page 5 through its numbered button.
        PaginationHelper.buttonMap[5]!!.performClick()
        waitFor("page 5") { HospitalSearch.getAllData().isNotEmpty() && PaginationHelper.currentPage == 5 }
        view.findViewById<Button>(R.id.pagePrevAS).performClick()
        // Prev from page 5 must ask for page 4, so it counts from the current page rather than
        // from the last Next.
        waitFor("page 4") { HospitalSearch.GET_SearchRequest()!!.getAsJsonObject("reqBody").get("page").asString == "4" }

        // A name that matches nothing must raise an alert dialog.
        view.findViewById<TextInputEditText>(R.id.relateInput).setText("없는병원")
        view.findViewById<Button>(R.id.hospSearchButtonAS).performClick()
        waitForDialog("병원이 검색되지 않았습니다")
    }

    @Test
    fun defaultListPagesWithItsOwnRequest() {
        waitForRows("AddressSearchFragment", "first address page")
        val page1 = names("AddressSearchFragment")
        tab("AddressSearchFragment").findViewById<Button>(R.id.pageNextAS).performClick()
        waitFor("page 2 of the default list") { names("AddressSearchFragment").let { it.size == 4 && it != page1 } }
        val body = HospitalSearch.GET_SearchRequest()!!.getAsJsonObject("reqBody")
        // The default list is sent with an empty Q0, and paging it must keep that value and change
        // only the page.
        assertEquals(listOf("", "2"), listOf("Q0", "page").map { body.get(it).asString })
    }

    @Test
    fun searchesThatCannotReachTheServerKeepTheSession() {
        waitForRows("AddressSearchFragment", "first address page")
        // Answers still pending from setUp are delivered first, so they cannot hide the failure
        // toast.
        TestSupport.finishCalls()
        // The port is kept so that finally can restart the server at the address RetrofitClient
        // already uses.
        val port = System.getProperty("smart119.baseUrl")!!.toHttpUrl().port
        TestSupport.stopBackend()
        try {
            tab("AddressSearchFragment").findViewById<Button>(R.id.hospSearchButtonAS).performClick()
            // A failed connection shows a toast starting with Request Failed; resetting the toasts
            // keeps the next wait from matching this one.
            waitFor("address search failure") { ShadowToast.getTextOfLatestToast()?.startsWith("Request Failed") == true }
            ShadowToast.reset()
            // Pager position 1 creates the location tab.
            activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
            waitFor("location tab") { FragmentHandler.getView("LocationSearchFragment") != null }
            tab("LocationSearchFragment").findViewById<Button>(R.id.hospSearchButton).performClick()
            waitFor("location search failure") { ShadowToast.getTextOfLatestToast()?.startsWith("Request Failed") == true }
            // A transport error must not count as an expired session: no expiry dialog appears and
            // the login flag stays set.
            assertFalse(dialogText().contains("세션이 만료되었습니다"))
            assertTrue(LoginManager.isLoggedIn())
        } finally {
            // Runs whatever the outcome, so later tests find calls drained and the server up
            // again.
            TestSupport.finishCalls()
            TestSupport.startBackend(port)
        }
    }

    @Test
    fun addressOfThePositionArrivingAfterTheScreenIsGoneIsKept() {
        LocationHelper.setCurrentLocation(37.56777199202061, 127.00663305137988)
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitFor("location tab") { FragmentHandler.getView("LocationSearchFragment") != null }
        TestSupport.finishCalls()
        // Clearing the stored GPS address makes the final assertion depend only on the answer to
        // this refresh.
        HospitalSearch.set_gps_update("")
        tab("LocationSearchFragment").findViewById<View>(R.id.gpsRefresh).performClick()
        // The request completes, but its answer stays queued on the main looper.
        TestSupport.waitForCallsWithoutAnswering()
        controller.pause().stop().destroy() // the app closes before the answer runs
        shadowOf(Looper.getMainLooper()).idle()
        // The answer runs only after the activity is destroyed, and it must still store the
        // address in HospitalSearch.
        assertEquals("서울특별시 중구 을지로동", HospitalSearch._gps_address)
    }

    @Test
    fun searchHostListsResultsAndOutlivesAPageAnswer() {
        // The nav host's fragment is called directly with a hand-built answer through
        // set_hospital_list.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as HospitalSearchFragment
        waitForRows("AddressSearchFragment", "first address page")
        TestSupport.finishCalls()
        // A location-style request is stored and the old rows are cleared, so the table holds only
        // the injected row.
        HospitalSearch.SET_SearchRequest(false, API_Helper.make_arroundHosp_param2("127.0", "37.5"))
        HospitalSearch.clearAllData()
        // totalPages 3 gives the pagination bar a button for page 2.
        host.set_hospital_list(JsonParser.parseString("{\"totalPages\":3,\"totalRows\":12,\"resData\":[{\"hpid\":\"A1\",\"levelState\":1," +
            "\"distance\":\"1.0\",\"title\":\"가\",\"city\":\"서울특별시\",\"district\":\"중구\"}]}").asJsonObject)
        assertEquals(listOf("가"), HospitalSearch.getAllData().map { it[0] })

        // a page is asked, then the tab is left before the (refused) answer comes
        MyCookieJar.clearCookies()
        PaginationHelper.buttonMap[2]!!.performClick()
        activity.nav().selectedItemId = R.id.hospTransfer
        activity.supportFragmentManager.executePendingTransactions()
        // The page answer arrives after the fragment is detached; the test passes only if
        // finishCalls can deliver it without an exception.
        assertFalse(host.isAdded)
        TestSupport.finishCalls()
    }

    @Test
    fun openTransferOnTheServerIsOfferedForCancelling() {
        val start = JsonObject().apply { addProperty("hpid", "A1100003"); addProperty("hosp_name", "청계연세병원") }
        // The transfer is opened on the server directly through Retrofit, so the app holds no
        // state for it.
        assertTrue(RetrofitClient.transferInstance.startEMG(start).execute().isSuccessful)
        // Leaving and re-entering the search tab makes the app check the server for an open
        // transfer.
        activity.nav().selectedItemId = R.id.hospTransfer
        activity.nav().selectedItemId = R.id.hospSearch
        waitForDialog("진행중인 이송 건")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitForDialog("응급 이송이 취소되었습니다")
        // After the positive button cancels it, the server's current action reports status false.
        assertEquals("false", RetrofitClient.transferInstance.currentAction().execute().body()!!.get("status").asString)
    }

    @Test
    fun locationTabShowsAddressAndSearchesAroundThePositionWithTheFilter() {
        LocationHelper.setCurrentLocation(37.56777199202061, 127.00663305137988)
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitFor("location tab") { FragmentHandler.getView("LocationSearchFragment") != null }
        val view = tab("LocationSearchFragment")
        // The label shows the address the backend resolves for the set position.
        waitFor("address of the position") { view.findViewById<TextView>(R.id.tvGeoLocation).text.toString() == "서울특별시 중구 을지로동" }
        view.findViewById<Button>(R.id.hospSearchButton).performClick()
        waitForRows("LocationSearchFragment", "hospitals around the position")
        val page1 = names("LocationSearchFragment")
        view.findViewById<Button>(R.id.pageNextLS).performClick()
        waitFor("next page around") { names("LocationSearchFragment").let { it.isNotEmpty() && it != page1 } }

        // search filter popup: province → its districts, saved with the name part
        val popup = HospitalSearchPopup.showPopupHospitalSearch(view, activity)
        HospitalSearchPopup.set_POPUP_SIDO_COMBO(popup, activity, listOf("시도선택", "서울특별시"))
        val sido = popup.contentView.findViewById<Spinner>(R.id.siSelectSpinner)
        // Selecting the province loads its districts asynchronously, so the district spinner is
        // filled only after the list arrives.
        sido.setSelection(1)
        waitFor("districts of the province") { HospitalSearch.getGunGuNameList().contains("중구") }
        HospitalSearchPopup.set_POPUP_GUGUN_COMBO(popup, activity, HospitalSearch.getGunGuNameList())
        popup.contentView.findViewById<TextInputEditText>(R.id.relateInput).setText("병원")
        popup.contentView.findViewById<Button>(R.id.savePopup).performClick()
        // Saving writes the chosen province into HospitalSearch.searchInfo.
        assertEquals("서울특별시", HospitalSearch.searchInfo.get("sido").asString)

        view.findViewById<TextView>(R.id.hospCatLocText).performClick()
        pickInDialog("상급종합병원")
        view.findViewById<TextView>(R.id.hospPrtLocText).performClick()
        pickDepartment("응급의학과")
        view.findViewById<Button>(R.id.hospSearchButton).performClick()
        waitForRows("LocationSearchFragment", "hospitals around the position")
        // The popup filter plus category and department narrows the result to these two hospitals,
        // in this order.
        assertEquals(listOf("서울중앙병원", "종로대학병원"), names("LocationSearchFragment"))
        val body = HospitalSearch.GET_SearchRequest()!!.getAsJsonObject("reqBody")
        // The codes for the picked category and department and the popup's name text must all
        // reach the request body.
        assertEquals(listOf("001", "D024", "병원"), listOf("emogemdv", "prtcode", "emogdesc").map { body.get(it).asString })

        // GPS refresh asks the address again even within the update interval
        view.findViewById<TextView>(R.id.tvGeoLocation).text = ""
        view.findViewById<View>(R.id.gpsRefresh).performClick()
        waitFor("refreshed address") { view.findViewById<TextView>(R.id.tvGeoLocation).text.isNotEmpty() }
    }

    @Test
    fun expiredSessionLeadsBackToTheLoginTab() {
        waitForRows("AddressSearchFragment", "first address page")
        // Without cookies, the next search comes back as an expired session.
        MyCookieJar.clearCookies()
        tab("AddressSearchFragment").findViewById<Button>(R.id.hospSearchButtonAS).performClick()
        waitForDialog("세션이 만료되었습니다")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Confirming the dialog must show LoginFragment in the nav host and clear the login flag
        // in both SaveLogin and LoginManager.
        waitFor("login tab") { activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is LoginFragment }
        assertFalse(SaveLogin.isLoggedIn())
        assertFalse(LoginManager.isLoggedIn())
    }
}
