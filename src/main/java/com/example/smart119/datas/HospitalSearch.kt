package com.example.smart119.datas

import com.example.smart119.interfaces.RetrofitClient
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 병원 검색 데이터 (검색 결과 / 선택 병원 / 검색 요청 / 지역 / GPS 주소)
object HospitalSearch {
    // 현재 페이지의 병원 목록
    private val hospitalItems: MutableList<JsonObject> = mutableListOf()

    // 병원 항목 구조 (TransferManager 가 hpid, title, levelState, lon, lat 을 읽음)
    fun itemStructure(
        hpid: String,
        levelState: String,
        distance: String,
        city: String,
        district: String,
        address: String,
        title: String,
        lon: String = "",
        lat: String = ""
    ): JsonObject = JsonObject().apply {
        // Values read from JSON text may still carry their quotes.
        addProperty("hpid", hpid.trim('"'))
        // levelState is stored as given; unlike the other fields, its quotes are not trimmed.
        addProperty("levelState", levelState)
        addProperty("distance", distance.trim('"'))
        addProperty("city", city.trim('"'))
        addProperty("district", district.trim('"'))
        addProperty("address", address.trim('"'))
        addProperty("title", title.trim('"'))
        addProperty("lon", lon.trim('"'))
        addProperty("lat", lat.trim('"'))
    }

    fun addDataHospitalItems(items: List<JsonObject>) {
        hospitalItems.addAll(items)
    }

    fun clearAllData() {
        hospitalItems.clear()
    }

    // 테이블 행: 병원이름, 주소, 전화번호, 라이다 혼잡도, 거리
    fun getAllData(): MutableList<List<String>> = hospitalItems.map {
        // Parts are joined with spaces, and trim drops the edge space left by an empty part:
        // "서울특별시", "중구", "" gives "서울특별시 중구".
        val address = "${it.get("city").asString} ${it.get("district").asString} ${it.get("address").asString}"
        // The phone column is always empty here.
        listOf(it.get("title").asString, address.trim(), "", it.get("levelState").asString, it.get("distance").asString)
    }.toMutableList()

    // 선택한 병원 (선택 시점의 항목을 보관, 목록을 비워도 유지)
    var selectedData: JsonObject? = null
        private set

    /**
     * -1 means nothing picked. Setting idx keeps a reference to the item, so the selection
     * survives clearAllData; an index outside the list clears it.
     */
    var idx: Int = -1
        set(value) {
            field = value
            selectedData = hospitalItems.getOrNull(value)
        }

    /**
     * Empty string when no hospital is selected.
     */
    val hospitalID: String
        get() = selectedData?.get("hpid")?.asString ?: ""

    // 마지막 검색 요청 (페이지 이동 시 재사용)
    private var searchRequest: JsonObject? = null
    var isAddressSearch: Boolean = false
        private set

    fun SET_SearchRequest(isAddress: Boolean, body: JsonObject) {
        isAddressSearch = isAddress
        // The body is wrapped under reqBody and replaces the previous request.
        searchRequest = JsonObject().apply { add("reqBody", body) }
    }

    fun GET_SearchRequest(): JsonObject? = searchRequest

    // 주소 검색 지역 (시도 / 군구)
    fun GET_SIDO_DEFAULT_NAME(): String = "서울특별시"

    private var gunGuNameList: List<String> = listOf()

    /**
     * Returns a copy, so edits by callers leave the stored list unchanged.
     */
    fun getGunGuNameList(): MutableList<String> = gunGuNameList.toMutableList()

    var _selectGunGu: String = ""
    var _selectHospCatAddress: String = ""

    // 시도의 군구 목록 요청
    fun req_gun_list(sido: String) {
        val body = JsonObject().apply { addProperty("sido", sido) }
        // Callbacks run on the main thread because of RetrofitClient's callback executor.
        RetrofitClient.locInstance.getSiGunGuList(body).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val resData = response.body()?.getAsJsonArray("resData")
                if (response.isSuccessful && resData != null) {
                    // Replaced as a whole only on success; a failed or empty answer keeps the last
                    // list.
                    gunGuNameList = resData.map { it.asString }
                } else {
                    println("군구 목록 [onResponse - Fail] : ${response.code()}")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                println("군구 목록 [onFailure] : ${t.message}")
            }
        })
    }

    // 검색 필터 (HospitalSearchPopup)
    val searchInfo: JsonObject = JsonObject()

    fun setSearchFilter(sido: String, guGun: String, hospName: String) {
        // addProperty overwrites the same keys, so searchInfo holds only the last filter.
        searchInfo.addProperty("sido", sido)
        searchInfo.addProperty("guGun", guGun)
        searchInfo.addProperty("relate", hospName)
    }

    // 현재 위치 주소
    var _gps_address: String = ""
        private set

    fun set_gps_update(address: String) {
        _gps_address = address
    }

    // 마지막 주소 요청 위치 / 시각 (처음에는 바로 요청하도록 0)
    val prevGPSInfo: JsonObject = JsonObject().apply {
        addProperty("prevLat", 0.0)
        addProperty("prevLon", 0.0)
        addProperty("prevTime", 0L)
    }

    fun setPrevGPSUpdate(lon: Double, lat: Double, time: Long) {
        // Note the parameter order: lon first, then lat.
        prevGPSInfo.addProperty("prevLon", lon)
        prevGPSInfo.addProperty("prevLat", lat)
        prevGPSInfo.addProperty("prevTime", time)
    }
}
