/*
 * Robolectric unit tests for the helper objects. They cover API_Helper formatting and request
 * bodies, MedicalInfo look-ups, the descending random sequence and LidarCustomView drawing. They
 * also cover the five-page pagination window, the cookie jar and interceptor, SpreadsheetAdapter
 * position mapping, and the TransferManager and HospitalSearch state rules. Each test starts from
 * TestSupport.resetState and ends with finishCalls, because these objects keep state between
 * tests.
 */
package com.example.smart119

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.interfaces.CookieInterCeptor
import com.example.smart119.interfaces.RetrofitClient
import com.example.smart119.views.LidarCustomView
import com.example.smart119.views.PaginationHelper
import com.google.gson.JsonParser
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @After
    fun tearDown() = TestSupport.finishCalls()

    @Before
    fun setUp() = TestSupport.resetState()

    @Test
    fun apiHelperFormatsAndLevels() {
        // Under a minute shows only seconds; 60 gives "1분 0초", and 125 = 2 × 60 + 5 gives "2분 5초".
        assertEquals("59초", API_Helper.ETA_SEC_TO_STRING(59))
        assertEquals("1분 0초", API_Helper.ETA_SEC_TO_STRING(60))
        assertEquals("2분 5초", API_Helper.ETA_SEC_TO_STRING(125))
        // 1234 metres is 1.234 km shown with two decimals; the regex accepts a point or a comma as
        // the separator.
        assertTrue(API_Helper.DISTANCE_FORMAT_METER_TO_KM("1234").matches(Regex("1[.,]23 km")))
        assertEquals("Invalid input", API_Helper.DISTANCE_FORMAT_METER_TO_KM(""))
        // Levels -1 to 4 map to six labels in order, with -1 meaning no information; the colour
        // look-up takes the label, not the number.
        val labels = (-1..4).map { API_Helper.lidar_levelState(it) }
        assertEquals(listOf("정보 없음", "원활", "보통", "약간 혼잡", "혼잡", "매우 혼잡"), labels)
        assertEquals(listOf("#87CEEB", "#4CAF50", "#FFEB3B", "#FF9800", "#F44336", "#B71C1C"), labels.map { API_Helper.lidar_levelState_Color(it) })
        // Level 5 is out of range and gets the invalid-level label, whose colour is black.
        assertEquals("잘못된 레벨", API_Helper.lidar_levelState(5))
        assertEquals("#000000", API_Helper.lidar_levelState_Color(API_Helper.lidar_levelState(5)))
        // One degree of latitude at a fixed longitude is expected to be 111.19 km, which matches
        // 6371 × π / 180 on a sphere of radius 6371 km.
        assertEquals(111.19, API_Helper.calculateDistance(37.0, 127.0, 38.0, 127.0), 0.01)
    }

    @Test
    fun apiHelperRequestBodies() {
        // Origin and destination pass through as the given "lon, lat" strings, and summary is the
        // string "true".
        val path = API_Helper.make_findpath_param("127.0, 37.5", "127.1, 37.6")
        assertEquals(listOf("127.0, 37.5", "127.1, 37.6", "true"), listOf(path["origin"], path["destination"], path["summary"]))
        // x carries the longitude and y the latitude.
        assertEquals(mapOf("x" to "127.0", "y" to "37.5"), API_Helper.make_getAddr_param("127.0", "37.5"))
        // Keys must serialise in this order, with page 1 and 10 rows as strings, so the whole JSON
        // text can be compared at once.
        assertEquals("{\"Q0\":\"서울특별시\",\"Q1\":\"중구\",\"QD\":\"D024\",\"QZ\":\"A\",\"QN\":\"\",\"page\":\"1\",\"row\":\"10\"}",
            API_Helper.make_addressHosp_param("서울특별시", "중구", "D024", "A", "").toString())
        // Each dgid becomes one entry of the dgidIdName array.
        val around = API_Helper.make_arroundHosp_param("127.0", "37.5", dgids = listOf("a", "b"))
        assertEquals(2, around.getAsJsonArray("dgidIdName").size())
        val around2 = API_Helper.make_arroundHosp_param2("127.0", "37.5")
        // Expected defaults of the second around-search body: radius 3, 10 rows, page 1, emergency
        // Y and an empty department code.
        assertEquals(listOf("3", "10", "1", "Y", ""), listOf("radius", "row", "page", "emergency", "prtcode").map { around2.get(it).asString })
        assertEquals("{\"hpid\":\"A1\"}", API_Helper.make_detail_hosp_param("A1").toString())
    }

    @Test
    fun medicalInfoLookUps() {
        MedicalInfo.init()
        assertEquals("D024", MedicalInfo.get_prt_code("응급의학과"))
        assertEquals("D001", MedicalInfo.get_prt_code("심장내과")) // listed in a group: searched as 내과
        assertEquals("093", MedicalInfo.get_emogemdv_code("한의원"))
        assertEquals("W", MedicalInfo.get_addressQZ_code("기타(구급차)"))
        assertEquals("상급종합병원", MedicalInfo.get_emogemdv_list().first())
        // Adding to the returned list must not change what the next call returns.
        MedicalInfo.get_addressQZ_list().add(0, "x")
        assertEquals("종합병원", MedicalInfo.get_addressQZ_list().first())
        // Twelve groups, the map that the department dialogs list.
        assertEquals(12, MedicalInfo.get_prt_group_map().size)
    }

    @Test
    fun randomNumbersDescendToZero() {
        // Range 0..9 with 4 values: the first reading plus each successful num_increase gives four
        // numbers that never rise and end at 0.
        RandomNumberUtil.setRandDescending(0, 9, 4)
        val seen = mutableListOf(RandomNumberUtil.getCurrentNumber())
        while (RandomNumberUtil.num_increase()) seen += RandomNumberUtil.getCurrentNumber()
        assertEquals(4, seen.size)
        assertEquals(seen.sortedDescending(), seen)
        assertEquals(0, seen.last())
        assertTrue(seen.all { it in 0..9 })
        // a minimum above 0 still reads every value from the first
        RandomNumberUtil.setRandDescending(1, 9, 4)
        val fromOne = mutableListOf(RandomNumberUtil.getCurrentNumber())
        while (RandomNumberUtil.num_increase()) fromOne += RandomNumberUtil.getCurrentNumber()
        assertEquals(4, fromOne.size)
        assertEquals(0, fromOne.last())
        // A minimum above the maximum, or a count of zero, must throw.
        assertTrue(runCatching { RandomNumberUtil.setRandDescending(5, 4, 2) }.isFailure)
        assertTrue(runCatching { RandomNumberUtil.setRandDescending(0, 4, 0) }.isFailure)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lidarViewDrawsRedBarsEverySixPixels() {
        val view = LidarCustomView(RuntimeEnvironment.getApplication())
        // Laid out at 30 by 30 px; bars 3 px wide repeat every 6 px, so the last vertical bar
        // starts at 24 and the next would start at 30, outside the view.
        view.layout(0, 0, 30, 30)
        val bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(1, 4)) // vertical bar at x 0..2
        assertEquals(Color.RED, bitmap.getPixel(25, 4)) // the last one at x 24..26
        assertEquals(Color.RED, bitmap.getPixel(4, 7)) // horizontal bar at y 6..8
        // 0 is fully transparent: the point (4, 4) falls between bars and stays undrawn.
        assertEquals(0, bitmap.getPixel(4, 4)) // gap
    }

    @Test
    fun paginationMovesItsFivePageWindow() {
        // The app theme is applied so the layout's themed attributes resolve when inflated.
        val themed = android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Smart119)
        val view = LayoutInflater.from(themed).inflate(R.layout.address_search_page, null)
        val clicked = mutableListOf<Int>()
        // With 12 pages the windows are 1..5, 6..10 and 11..12.
        PaginationHelper.setupPaginationLayout(view, 12, 48) { clicked += it }
        assertEquals((1..5).toList(), PaginationHelper.buttonMap.keys.sorted())
        // On page 1 there is nothing before, so prevPage returns false.
        assertFalse(PaginationHelper.prevPage(view) { })
        repeat(4) { assertTrue(PaginationHelper.nextPage(view) { }) }
        // The fifth step goes from page 5 to page 6, past the window's edge, so the buttons change
        // to 6..10.
        assertTrue(PaginationHelper.nextPage(view) { clicked += it })
        assertEquals(6, PaginationHelper.currentPage)
        assertEquals((6..10).toList(), PaginationHelper.buttonMap.keys.sorted())
        PaginationHelper.buttonMap[10]!!.performClick()
        assertEquals(listOf(10), clicked)
        assertTrue(PaginationHelper.nextPage(view) { })
        // The last window holds only the two remaining pages.
        assertEquals((11..12).toList(), PaginationHelper.buttonMap.keys.sorted())
        assertTrue(PaginationHelper.nextPage(view) { })
        // From page 12 there is no next page.
        assertFalse(PaginationHelper.nextPage(view) { })
        PaginationHelper.updatePage(view, 13) // outside 1..totalPages: ignored
        assertEquals(12, PaginationHelper.currentPage)
        // With currentPage at 11, stepping back to 10 crosses a window edge and brings back 6..10.
        PaginationHelper.currentPage = 11
        assertTrue(PaginationHelper.prevPage(view) { })
        assertEquals(10, PaginationHelper.currentPage)
        assertEquals((6..10).toList(), PaginationHelper.buttonMap.keys.sorted())

        // Zero pages leaves no buttons at all.
        PaginationHelper.setupPaginationLayout(view, 0, 0) { }
        assertTrue(PaginationHelper.buttonMap.isEmpty())
    }

    @Test
    fun cookieJarKeepsCookiesPerHostAndInterceptorAddsCustomOnes() {
        val url = "http://localhost/a".toHttpUrl()
        val cookie = Cookie.parse(url, "JSESSIONID=s1; Path=/")!!
        // An empty list for the same host must not wipe the cookies already stored.
        MyCookieJar.saveFromResponse(url, listOf(cookie))
        MyCookieJar.saveFromResponse(url, emptyList())
        assertEquals(listOf(cookie), MyCookieJar.loadForRequest("http://localhost/b".toHttpUrl()))
        assertTrue(MyCookieJar.loadForRequest("http://127.0.0.1/b".toHttpUrl()).isEmpty())

        MyCookieJar.setCookie("lang=en")
        // A custom cookie with the same name replaces the earlier one.
        MyCookieJar.setCookie("lang=ko")
        assertEquals(listOf("lang=ko"), MyCookieJar.getCustomCookies())
        var sent: Request? = null
        // The second interceptor records the request that CookieInterCeptor passes on and answers
        // 200 itself, so no network is used.
        val client = OkHttpClient.Builder().addInterceptor(CookieInterCeptor).addInterceptor { chain ->
            sent = chain.request()
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("".toResponseBody()).build()
        }.build()
        client.newCall(Request.Builder().url(url).build()).execute()
        // A request without a Cookie header receives the custom cookies.
        assertEquals("lang=ko", sent!!.header("Cookie"))
        client.newCall(Request.Builder().url(url).header("Cookie", "JSESSIONID=s1").build()).execute()
        // A request that already has a Cookie header keeps it unchanged.
        assertEquals("JSESSIONID=s1", sent!!.header("Cookie"))
    }

    @Test
    fun spreadsheetAdapterMapsPositionsToHospitals() {
        val clicks = mutableListOf<Int>()
        val rowClicks = mutableListOf<ListItem.Row>()
        // With six columns, positions 0..5 are header cells and hospital rows start at 6, so two
        // hospitals give 8 items.
        val adapter = SpreadsheetAdapter(emptyList(), { _, pos -> clicks += pos }, { rowClicks += it })
        adapter.setColumnCount(6)
        adapter.hospitalListUpdate(listOf(listOf("가", "a", "", "원활", "1.0"), listOf("나", "b", "", "혼잡", "2.0")), listOf("H1", "H2"))
        assertEquals(8, adapter.itemCount)
        assertEquals(SpreadsheetAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(5))
        assertEquals(SpreadsheetAdapter.VIEW_TYPE_ROW, adapter.getItemViewType(6))
        // The adapter reports 0 and a null hospital while nothing is selected.
        assertEquals(0, adapter.getSelectedPosition()) // nothing selected
        assertNull(adapter.getSelectedHospital())
        // Position 7 minus the 6 header cells is row index 1, the second hospital "나".
        adapter.setSelectedHospitalPos(7)
        assertEquals(1, adapter.getSelectedPosition())
        // The JSON form names the first cell "name" and the fourth "lidar".
        assertEquals("나", adapter.getSelectedHospital_JSON().get("name").asString)
        assertEquals("혼잡", adapter.getSelectedHospital_JSON().get("lidar").asString)
        assertEquals(listOf("나", "b", "", "혼잡", "2.0"), adapter.getHospitalById("H2")!!.values)
        assertNull(adapter.getHospitalById("H3"))

        val parent = android.widget.FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, SpreadsheetAdapter.VIEW_TYPE_ROW)
        adapter.onBindViewHolder(holder, 7)
        // The sixth-cell button reports the adapter position, while a tap on the row reports the
        // row itself.
        holder.itemView.findViewById<android.widget.Button>(R.id.cell6_button).performClick()
        assertEquals(listOf(7), clicks)
        holder.itemView.performClick() // a tap on the row itself
        assertEquals(listOf("나", "b", "", "혼잡", "2.0"), rowClicks.single().values)

        // a new result maps only its own ids
        adapter.hospitalListUpdate(listOf(listOf("다", "c", "", "보통", "3.0"), listOf("라", "d", "", "보통", "4.0")), listOf("H3", "H4"))
        // A new result drops the ids of the previous one.
        assertNull(adapter.getHospitalById("H2"))
        assertEquals("라", adapter.getHospitalById("H4")!!.values[0])

        adapter.clearHospitalList()
        // Clearing leaves only the 6 header cells and drops the selection.
        assertEquals(6, adapter.itemCount)
        assertNull(adapter.getSelectedHospital())
    }

    @Test
    fun transferManagerStateRules() {
        // An activity is launched so the failure dialogs have a screen to appear on.
        TestSupport.launch()
        // no hospital selected: the start fails with its dialog, each time
        assertFalse(TransferManager.startTransfer())
        TestSupport.waitForDialog("응급 이송 시작 오류")
        assertFalse(TransferManager.startTransfer())
        TransferManager.clear_state()

        // nothing to cancel here or on the server: no end request, the state stays
        TransferManager.serverState.set(false)
        TransferManager.cancelTransfer()
        assertEquals(TransferState.IDLE, TransferManager.getState())
        TransferManager.completeTransfer()
        TransferManager.changeTransfer()
        assertEquals(TransferState.IDLE, TransferManager.getState())
        TransferManager.setEnd()
        assertEquals(TransferState.END, TransferManager.getState())
        TransferManager.setIdle()
        assertEquals(TransferState.IDLE, TransferManager.getCurrentState())

        TransferManager.set_transfer_data("H1", "원활", "1분", "12:00", "1 km", "STARTED")
        // Empty strings leave earlier fields unchanged, and only the non-empty eta "2분"
        // overwrites.
        TransferManager.set_transfer_data("", "", "2분", "", "", "")
        val data = TransferManager.get_transfer_data()
        assertEquals(listOf("H1", "2분", "STARTED"), listOf("hpid", "eta", "transferState").map { data.get(it).asString })

        // a selected hospital whose position is unknown still yields an item that the transfer reads
        HospitalSearch.addDataHospitalItems(listOf(HospitalSearch.itemStructure("\"A1\"", "보통", "", "\"서울특별시\"", "\"중구\"", "null", "\"병원\"", "null", "null")))
        HospitalSearch.idx = 0
        assertEquals("A1", HospitalSearch.hospitalID)
        // Row order is title, joined address, empty phone, level and distance.
        assertEquals(listOf(listOf("병원", "서울특별시 중구 null", "", "보통", "")), HospitalSearch.getAllData())
        // selectedData was captured when idx was set, so clearing the list does not lose
        // hospitalID.
        HospitalSearch.clearAllData()
        assertEquals("A1", HospitalSearch.hospitalID) // kept for the transfer tab

        // a route answer without result_code ends the cycle instead of throwing
        val call = RetrofitClient.pathInstance.findPath(emptyMap())
        // A route whose only entry is empty and that has no result_code must leave the state at
        // IDLE.
        TransferManager.findPathResponse().onResponse(call, Response.success(JsonParser.parseString("{\"routes\":[{}]}").asJsonObject))
        assertEquals(TransferState.IDLE, TransferManager.getState())
    }
}
