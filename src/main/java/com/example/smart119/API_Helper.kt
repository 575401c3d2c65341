/*
 * Formats travel time and distance for display, turns congestion level codes into Korean labels
 * and those labels into hex colors, builds request parameters for route, address and hospital
 * lookups, and computes distance between coordinates. The object keeps no state, so each function
 * can be called on its own. lidar_levelState and lidar_levelState_Color are linked only by their
 * label text: the color lookup matches the exact strings that the level lookup returns.
 */
package com.example.smart119

import com.google.gson.Gson
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object API_Helper {
    /**
     * Uses integer division and remainder, so 125 gives "2분 5초" and 45 gives "45초". Any negative
     * value is below 60 and takes the seconds-only branch.
     */
    fun ETA_SEC_TO_STRING(duration: Int): String {
        val minutes = duration / 60
        val seconds = duration % 60
        return if (duration < 60) {
            "${seconds}초"
        } else {
            "${minutes}분 ${seconds}초"
        }
    }

    /**
     * For example, "1500" becomes 1.5 and prints as "1.50 km". Blank or non-numeric text gives
     * "Invalid input". String.format uses the default locale, so the decimal separator can differ
     * by device.
     */
    fun DISTANCE_FORMAT_METER_TO_KM(meters: String): String {
        val distanceMeters = meters.toDoubleOrNull()  // 문자열을 숫자로 변환
        return if (distanceMeters != null) {
            val distanceKm = distanceMeters / 1000  // 미터를 킬로미터로 변환
            String.format("%.2f km", distanceKm)  // 소수점 2자리로 포맷팅
        } else {
            "Invalid input"  // 유효하지 않은 입력 값 처리
        }
    }

    /**
     * Only -1 through 4 have labels. Any other code maps to the error label.
     */
    fun lidar_levelState(level: Int): String {
        when (level) {
            -1 -> return "정보 없음"
            0 -> return "원활"
            1 -> return "보통"
            2 -> return "약간 혼잡"
            3 -> return "혼잡"
            4 -> return "매우 혼잡"
            else -> return "잘못된 레벨"  // 잘못된 level 값 처리
        }
    }


    /**
     * Matching is on exact label text, so any string that is not one of the six labels, including
     * the error label from lidar_levelState, falls through to black.
     */
    fun lidar_levelState_Color(level: String): String {
        when (level) {
            "정보 없음" -> return "#87CEEB"
            "원활" -> return "#4CAF50"
            "보통" -> return "#FFEB3B"
            "약간 혼잡" -> return "#FF9800"
            "혼잡" -> return "#F44336"
            "매우 혼잡" -> return "#B71C1C"
            else -> return "#000000"
        }
    }


    /**
     * Only origin, destination and summary vary per call. Priority and the car fields are always
     * sent with the same values. The summary flag is sent as the text "true" or "false".
     */
    fun make_findpath_param(
        org: String,
        dest: String,
        summary: Boolean = true
    ): Map<String, String> {
        return mapOf(
            "origin" to org,
            "destination" to dest,
            "priority" to "DISTANCE",
            "car_type" to "1",
            "car_fuel" to "DIESEL",
            "car_hipass" to "true",
            "summary" to summary.toString()
        )
    }

    fun make_getAddr_param(
        lon: String,
        lat: String
    ): Map<String, String> {
        // Longitude goes under x and latitude under y.
        return mapOf("x" to lon, "y" to lat)
    }

    fun make_addressHosp_param(
        Q0: String,
        Q1: String,
        QD: String,
        QZ: String,
        QN: String,
        page: String = "1",
        row: String = "10"
    ): com.google.gson.JsonObject {
        // A new Gson instance serializes the map, so every value in the resulting JsonObject is a
        // JSON string.
        return Gson().toJsonTree(
            mapOf(
                "Q0" to Q0,
                "Q1" to Q1,
                "QD" to QD,
                "QZ" to QZ,
                "QN" to QN,
                "page" to page,
                "row" to row
            )
        ).asJsonObject
    }

    fun make_arroundHosp_param(
        lon: String,
        lat: String,
        page: String = "1",
        dgids: List<String> = emptyList(),
        row: String = "10",
        radius: String = "5"
    ): com.google.gson.JsonObject {
        // dgids becomes a JSON array under dgidIdName, and the empty default becomes []. The
        // default radius here is "5", while make_arroundHosp_param2 defaults to "3".
        return Gson().toJsonTree(
            mapOf(
                "lon" to lon,
                "lat" to lat,
                "radius" to radius,
                "order" to "distance",
                "row" to row,
                "page" to page,
                "dgidIdName" to dgids
            )
        ).asJsonObject
    }

    fun make_arroundHosp_param2(
        lon: String,
        lat: String,
        emogemdv: String = "",
        prtcode: String = "",
        emogdesc: String = "",
        radius: String = "3",
        row: String = "10",
        page: String = "1",
        emergency: String = "Y"
    ): com.google.gson.JsonObject {
        // Empty-string defaults are still included as "" rather than left out of the object.
        return Gson().toJsonTree(
            mapOf(
                "lon" to lon,
                "lat" to lat,
                "emogemdv" to emogemdv, // 응급의료장비
                "prtcode" to prtcode, // 진료내용
                "emogdesc" to emogdesc, // 특수진료
                "radius" to radius, // 이 값을 기반으로 주변 병원 검색 반경을 설정
                "row" to row, // 페이지 당 표출 데이터 수
                "page" to page, // 표출 페이지
                "emergency" to emergency // 응급의료기관 병원만 표출할 것 인지에 대한 값
            )
        ).asJsonObject
    }


    fun make_detail_hosp_param(hpid: String): com.google.gson.JsonObject {
        return Gson().toJsonTree(mapOf("hpid" to hpid)).asJsonObject
    }

    /**
     * Haversine formula on a sphere, returning kilometres. Points one degree of latitude apart on
     * the same meridian come out at about 6371 × π/180 ≈ 111.19 km.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val earthRadius = 6371.0 // 지구 반경 (킬로미터)

        val latDifference = Math.toRadians(lat2 - lat1)
        val lonDifference = Math.toRadians(lon2 - lon1)

        val a = sin(latDifference / 2) * sin(latDifference / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(lonDifference / 2) * sin(lonDifference / 2)

        // c is the central angle in radians, so multiplying it by the radius gives the arc length.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return earthRadius * c
    }


}
