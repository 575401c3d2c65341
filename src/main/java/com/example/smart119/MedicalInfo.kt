/*
 * Holds fixed lookup tables that turn Korean medical department names and facility-type names into
 * code strings, plus a grouping of department names under emoji-labelled headings. Nothing is
 * filled until init runs the four private fillers, and before that every lookup returns null and
 * every list comes back empty. The get_*_code functions read one map by exact name. The get_*_list
 * functions copy that map's keys in insertion order, which mutableMapOf keeps.
 */
package com.example.smart119

object MedicalInfo {
    private val prtcodeMap : MutableMap <String, String>  = mutableMapOf()  // 진료과 코드
    private val emogemdvMap: MutableMap <String, String> = mutableMapOf()   // 의료기관 코드
    private val addressQZMap: MutableMap <String, String> = mutableMapOf()  // 주소 Query
    /**
     * Each value lists department names, and every name listed is also a key of prtcodeMap, so it
     * can be passed to get_prt_code.
     */
    private val prtGroupMap: MutableMap<String, List<String>> = mutableMapOf()

    /**
     * Calling this again rewrites the same keys with the same values, so entries are never
     * duplicated. The four fillers do not read each other's maps, so their order does not matter.
     */
    fun init(){
        prtcode_init()
        emogemdv_init()
        address_qz_init()
        prtGroupMap_init()
    }

    /**
     * Keys must match exactly, so a name with extra spaces or a variant spelling gets null. Two
     * names share "D001", so a code cannot be turned back into a single name.
     */
    private fun prtcode_init(){
        prtcodeMap["가정의학과"] = "D022"
        prtcodeMap["결핵과"] = "D015"
        prtcodeMap["구강내과"] = "D040"
        prtcodeMap["구강병리과"] = "D042"
        prtcodeMap["구강악안면방사선과"] = "D041"
        prtcodeMap["구강악안면외과"] = "D034"
        prtcodeMap["구강안면외과"] = "D054"
        prtcodeMap["내과"] = "D001"
        prtcodeMap["마취통증의학과"] = "D017"
        prtcodeMap["방사선종양학과"] = "D031"
        prtcodeMap["병리과"] = "D032"
        prtcodeMap["비뇨의학과"] = "D014"
        prtcodeMap["사상체질과"] = "D050"
        prtcodeMap["산부인과"] = "D011"
        prtcodeMap["산업의학과"] = "D025"
        prtcodeMap["성형외과"] = "D010"
        prtcodeMap["소아청소년과"] = "D002"
        prtcodeMap["소아치과"] = "D037"
        prtcodeMap["신경과"] = "D003"
        prtcodeMap["신경외과"] = "D009"
        prtcodeMap["심장내과"] = "D001"  // 내과 세부 분과, 내과 코드로 검색
        prtcodeMap["심장혈관흉부외과"] = "D007"
        prtcodeMap["안과"] = "D012"
        prtcodeMap["영상의학과"] = "D018"
        prtcodeMap["영상치의학과"] = "D055"
        prtcodeMap["예방의학과"] = "D029"
        prtcodeMap["예방치과"] = "D043"
        prtcodeMap["외과"] = "D006"
        prtcodeMap["응급의학과"] = "D024"
        prtcodeMap["이비인후과"] = "D013"
        prtcodeMap["작업환경의학과"] = "D053"
        prtcodeMap["재활의학과"] = "D016"
        prtcodeMap["정신건강의학과"] = "D004"
        prtcodeMap["정형외과"] = "D008"
        prtcodeMap["진단검사의학과"] = "D033"
        prtcodeMap["치과"] = "D026"
        prtcodeMap["치과교정과"] = "D036"
        prtcodeMap["치과보존과"] = "D039"
        prtcodeMap["치과보철과"] = "D035"
        prtcodeMap["치료방사선과"] = "D019"
        prtcodeMap["치주과"] = "D038"
        prtcodeMap["침구과"] = "D051"
        prtcodeMap["통합치의학과"] = "D056"
        prtcodeMap["피부과"] = "D005"
        prtcodeMap["한방내과"] = "D044"
        prtcodeMap["한방부인과"] = "D045"
        prtcodeMap["한방소아과"] = "D046"
        prtcodeMap["한방신경정신과"] = "D048"
        prtcodeMap["한방안이비인후피부과"] = "D047"
        prtcodeMap["한방응급과"] = "D052"
        prtcodeMap["한방재활의학과"] = "D049"
        prtcodeMap["해부병리과"] = "D021"
        prtcodeMap["핵의학과"] = "D023"




    }

    private fun emogemdv_init(){
        emogemdvMap["상급종합병원"] = "001"
        emogemdvMap["종합병원"] = "011"
        emogemdvMap["병원"] = "021"
        emogemdvMap["요양병원"] = "028"
        emogemdvMap["의원"] = "031"
        emogemdvMap["치과병원"] = "041"
        emogemdvMap["치과의원"] = "051"
        emogemdvMap["보건소"] = "071"
        emogemdvMap["보건지소"] = "072"
        emogemdvMap["보건진료소"] = "073"
        emogemdvMap["보건의료원"] = "075"
        emogemdvMap["한방병원"] = "092"
        emogemdvMap["한의원"] = "093"
    }

    /**
     * Several keys also exist in emogemdvMap but map to different codes: "요양병원" gives "028" from
     * get_emogemdv_code and "D" from get_addressQZ_code. There is no "상급종합병원" key here, so that
     * name gets null.
     */
    private fun address_qz_init(){
        addressQZMap["종합병원"] = "A"
        addressQZMap["병원"] = "B"
        addressQZMap["의원"] = "C"
        addressQZMap["요양병원"] = "D"
        addressQZMap["한방병원"] = "E"
        addressQZMap["한의원"] = "G"
        addressQZMap["기타"] = "I"
        addressQZMap["치과병원"] = "M"
        addressQZMap["치과의원"] = "N"
        addressQZMap["보건소"] = "R"
        addressQZMap["기타(구급차)"] = "W"

    }

    /**
     * Some departments sit under two headings, such as "한방소아과" in both the child and women group
     * and the Korean medicine group. Some sit under none, such as "가정의학과" and "성형외과".
     */
    private fun prtGroupMap_init(){

        // 🚨 응급 및 외상 치료
        prtGroupMap["🚨 응급 및 외상 치료"] = mutableListOf("응급의학과", "외과", "신경외과", "심장혈관흉부외과")

        // 🏥 내과 및 심장 관련
        prtGroupMap["🏥 내과 및 심장 관련"] = mutableListOf("내과", "심장내과", "결핵과", "예방의학과", "산업의학과", "작업환경의학과")

        // 🦴 골절 및 재활
        prtGroupMap["🦴 골절 및 재활"] = mutableListOf("정형외과", "재활의학과", "한방재활의학과")

        // 💊 마취 및 통증 관리
        prtGroupMap["💊 마취 및 통증 관리"] = mutableListOf("마취통증의학과")

        // 👶 소아 및 여성 건강
        prtGroupMap["👶 소아 및 여성 건강"] = mutableListOf("소아청소년과", "산부인과", "한방소아과", "한방부인과")

        // 🦷 치과 계열
        prtGroupMap["🦷 치과 계열"] = mutableListOf(
            "치과", "구강내과", "구강병리과", "구강악안면방사선과",
            "구강악안면외과", "소아치과", "치과교정과", "치과보존과",
            "치과보철과", "치주과", "영상치의학과", "예방치과",
            "통합치의학과"
        )

        // 🧠 신경 및 정신 건강
        prtGroupMap["🧠 신경 및 정신 건강"] = mutableListOf("신경과", "정신건강의학과", "한방신경정신과")

        // 👂 이비인후과 및 안과
        prtGroupMap["👂 이비인후과 및 안과"] = mutableListOf("이비인후과", "안과", "한방안이비인후피부과")

        // 📡 방사선 및 영상의학
        prtGroupMap["📡 방사선 및 영상의학"] = mutableListOf("영상의학과", "치료방사선과", "방사선종양학과", "핵의학과")

        // 🩺 병리 및 진단의학
        prtGroupMap["🩺 병리 및 진단의학"] = mutableListOf("병리과", "해부병리과", "진단검사의학과")

        // 🩸 비뇨 및 피부과
        prtGroupMap["🩸 비뇨 및 피부과"] = mutableListOf("비뇨의학과", "피부과")

        // 🌿 한방 계열
        prtGroupMap["🌿 한방 계열"] = mutableListOf(
            "한방내과", "한방부인과", "한방소아과", "한방신경정신과",
            "한방안이비인후피부과", "한방응급과", "한방재활의학과",
            "침구과", "사상체질과"
        )

    }

    /**
     * Returns null for a name not in the table, or when init has not run yet.
     */
    fun get_prt_code(prtName: String): String? = prtcodeMap[prtName]

    fun get_emogemdv_code(emogemdvName: String): String? = emogemdvMap[emogemdvName]

    fun get_addressQZ_code(qzName: String): String? = addressQZMap[qzName]

    /**
     * The result is a new list whose order follows insertion, so "가정의학과" comes first and "핵의학과"
     * last. Changing it does not touch the map.
     */
    fun get_prt_list(): List<String> {
        val returnList: MutableList<String> = mutableListOf()
        prtcodeMap.forEach {
            returnList.add(it.key)
        }
        return returnList
    }

    fun get_emogemdv_list(): MutableList<String>{
        val returnList: MutableList<String> = mutableListOf()
        emogemdvMap.forEach {
            returnList.add(it.key)
        }
        return returnList
    }

    /**
     * Includes the "기타" and "기타(구급차)" entries, which have no counterpart in emogemdvMap.
     */
    fun get_addressQZ_list(): MutableList<String>{
        val returnList: MutableList<String> = mutableListOf()
        addressQZMap.forEach {
            returnList.add(it.key)
        }
        return returnList
    }

    /**
     * Hands out the internal map itself behind a read-only type, so later init calls show through
     * it.
     */
    fun get_prt_group_map(): Map<String,List<String>> = prtGroupMap

}
