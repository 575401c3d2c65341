/*
 * Drives one emergency transfer as a singleton state machine over TransferState. startTransfer
 * copies the selected hospital, refreshes the transfer screen and posts a start request. A
 * successful reply starts a repeating chain: FindPath_ETA schedules a path search,
 * findPathResponse shows time and distance and reports the duration, and a "continue" reply to
 * that report schedules the next search. Cancel, complete and change send their own requests, and
 * their callbacks move the state to END or IDLE through setCancel, setEnd, stopTransferLoop or
 * clear_state. UI messages leave through listeners registered by event name.
 */
package com.example.smart119

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.datas.SaveLogin
import com.example.smart119.interfaces.RetrofitClient
import com.example.smart119.views.FragmentHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TransferManager {
    /**
     * The background loop and the network callbacks read this as well as the caller's thread,
     * hence volatile. It is the main gate for whether start, cancel, complete and change may act.
     */
    @Volatile
    private var currentState: TransferState = TransferState.IDLE
    /**
     * Within this object it is only read, by cancelTransfer. When it is true a cancel is let
     * through even if no local transfer is STARTED.
     */
    var serverState = AtomicBoolean(false)
    @Volatile
    private var ETA_STATE: ETAState = ETAState.CONTINUE
    /**
     * Keeps the background loop in startTransfer alive. FindPath_ETA also proceeds while it is
     * set, even if the state has moved on.
     */
    private val isRunning = AtomicBoolean(false)
    private var transferThread: Thread? = null
    /**
     * Poll interval of the background loop. If isRunning is cleared without an interrupt, the
     * thread can take up to 5000 ms to notice and exit.
     */
    private const val sleepTime = 5000L
    /**
     * Gates the ETA chain: while true FindPath_ETA schedules another path search, and while false
     * it only refreshes the update time. Any path-search error, failed ETA report, end of transfer
     * or exit of the loop thread clears it.
     */
    private val isKeepFindPath = AtomicBoolean(false)
    private val isUpdateETA = AtomicBoolean(false)
    /**
     * Milliseconds handed to HelpUtility.delay_executor with each path search request, which
     * spaces the searches in the "continue" chain.
     */
    private const val updateDelayTime = 10000L;
    /**
     * Holds one listener per event name. dispatchEvent calls it synchronously on whatever thread
     * raised the event, which for dialog messages is often a network callback.
     */
    private val runningEvtListener: MutableMap<String, (JsonObject?) -> Unit> = mutableMapOf()

    // Default Unhospital Location
    private var errorDefLon = 127.00663305137988
    private var errorDefLat = 37.56777199202061

    // Selected Hospital INFO
    private var _selectedHospInfo = JsonObject()

    /**
     * Last reported transfer values, all starting as empty strings. set_transfer_data merges into
     * it and get_transfer_data hands out this same instance.
     */
    private var lastUpdateData = JsonObject( ).apply {
        addProperty("hpid", "")
        addProperty("levelState", "")
        addProperty("eta", "")
        addProperty("currentTime", "")
        addProperty("leftDistance", "")
        addProperty("transferState", "")
    }

    /**
     * Merges only non-empty arguments, so an empty string means keep the previous value. For
     * example, set_transfer_data("", "", "05:00", "", "", "") changes just eta and leaves the
     * other five keys as they were.
     */
    fun set_transfer_data(hpid:String, levelState:String, eta:String, currentTime:String, leftDistance:String, transferState:String){
        if (hpid != "") {
            lastUpdateData.addProperty("hpid", hpid)
        }

        if (levelState != "") {
            lastUpdateData.addProperty("levelState", levelState)
        }

        if (eta != "") {
            lastUpdateData.addProperty("eta", eta)
        }

        if (currentTime != "") {
            lastUpdateData.addProperty("currentTime", currentTime)
        }

        if (leftDistance != "") {
            lastUpdateData.addProperty("leftDistance", leftDistance)
        }


        if (transferState != "") {
            lastUpdateData.addProperty("transferState", transferState)
        }
    }

    /**
     * Returns the live object, not a copy. Callers see later merges, and any change they make is
     * seen here too.
     */
    fun get_transfer_data() :JsonObject {
        return lastUpdateData
    }
   /**
    * The first listener registered for a key wins. Later registrations with the same key are
    * ignored rather than replacing it.
    */
   fun registerListener(key: String, listener: (JsonObject?) -> Unit) {
        if (!runningEvtListener.containsKey(key)) {
            runningEvtListener[key] = listener
        }
    }

    /**
     * An event with no registered listener is only logged, so its payload is dropped.
     */
    private fun dispatchEvent(eventName: String, data: JsonObject? = null) {
        val listener = runningEvtListener[eventName]
        if (listener != null) {
            println("Dispatching event: $eventName")
            listener(data)
        } else {
            println("No listener registered for event: $eventName")
        }
    }

    fun getState(): TransferState {
        return currentState
    }



    /**
     * Returns true once the start request is queued, not when the server accepts it; the server's
     * verdict arrives in startTransferResponse. State and flags are set before the request so the
     * loop thread and the callbacks see STARTED. Returns false if the transfer is already STARTED,
     * or if no hospital is selected, in which case clear_state undoes the flags.
     */
    fun startTransfer(): Boolean {
        if (currentState == TransferState.STARTED) {
            println("Transfer is already started.")
            return false
        }

        // 상태 변경
        currentState = TransferState.STARTED
        ETA_STATE = ETAState.CONTINUE
        isRunning.set(true)
        isKeepFindPath.set(true)

        // A failure to copy or display the hospital is only logged. An example is a null
        // selection, whose "null" text parses to JsonNull and fails asJsonObject. API_STARTEMG
        // then decides whether the start goes ahead.
        try {
            _SET_HOSPINFO(HospitalSearch.selectedData)
            UpdateTransferInfomation()
        } catch (e: Exception) {
            println(e.message)
        }


        if(API_STARTEMG()){
            // The thread only sleeps and re-checks; it does no transfer work itself. An interrupt
            // just ends one sleep early, so stopping depends on isRunning being cleared or the
            // state leaving STARTED. Every stopper in this object clears isRunning before it
            // interrupts.
            transferThread = Thread {
                println("Transfer started.")
                while (isRunning.get() && currentState == TransferState.STARTED) {
                    try {
                        println("Transfer in progress... SLEEP TIME[${sleepTime}ms]")
                        Thread.sleep(sleepTime)
                    } catch (e: InterruptedException) {
                        println("Transfer loop interrupted.")
                    }
                }
                println("Transfer loop stopped.")
                // Leaving the loop also closes the ETA chain, so FindPath_ETA schedules no further
                // search.
                isKeepFindPath.set(false)
            }.also { it.start() } // 스레드 시작
            return true
        }else{
            // The start failed, so the state goes back to IDLE and the flags are cleared.
            clear_state()
            SendDialogMsg("응급 이송 시작 오류", "API START시 오류 발생")
        }
        return false
    }

    /**
     * Stores a deep copy made by serializing and reparsing. Later edits to
     * HospitalSearch.selectedData do not reach the transfer, while ETA and distance values written
     * into the copy stay here.
     */
    internal fun _SET_HOSPINFO(hospInfo:JsonObject?){
        _selectedHospInfo = JsonParser.parseString(hospInfo.toString()).asJsonObject
    }
    private fun _GET_HOSPINFO() : JsonObject{
        return _selectedHospInfo
    }

    /**
     * Packs title and msg into the transfer_dialogmsg_event payload; showing the dialog is left to
     * the registered listener.
     */
    fun SendDialogMsg(title:String, msg:String){
        val data = JsonObject()
        data.addProperty("title", title)
        data.addProperty("msg", msg)
        dispatchEvent("transfer_dialogmsg_event", data)
    }

    // 이송 취소
    fun cancelTransfer() {
        // Cancelling is allowed while a transfer runs here or the server reports an open one.
        if (currentState != TransferState.STARTED && !serverState.get()) {
            println("Cannot cancel. Transfer is not active.")
            return
        }
        // CANCELED is set before the end request so that endTransferResponse can tell a cancel
        // from a completion. It also makes the loop thread exit at its next wake, since the loop
        // runs only while the state is STARTED.
        currentState = TransferState.CANCELED
        println("Transfer set CANCELED")
        API_END_TRANSFER()
    }

    // 이송 완료
    fun completeTransfer() {
        if (currentState != TransferState.STARTED) {
            println("Cannot complete. Transfer is not active.")
            return
        }

        // 상태 변경
        currentState = TransferState.COMPLETED
        println("Transfer set COMPLETED")
        // The end request is only queued here. stopTransferLoop then runs at once, setting IDLE,
        // so by the time the reply arrives the state is IDLE rather than CANCELED and
        // endTransferResponse takes its non-cancel branch.
        API_END_TRANSFER()
        stopTransferLoop()
    }

    /**
     * Only sends the request naming the hospital now in HospitalSearch.selectedData. The local
     * copy and the screen change after changeHospitalResponse succeeds, and the next path search
     * then targets the new destination because FindPath_ETA reads the copy each time.
     */
    fun changeTransfer() {
        if (currentState != TransferState.STARTED) {
            println("Cannot change. Transfer is not active.")
            return
        }

        println("Transfer state changed.")
        API_CHANGE_HOSPITAL()
    }

    /**
     * Runs when the ETA report reply is not "continue". It stops the loop only if the state is
     * still STARTED, and in every case it sets END and shows the end dialog.
     */
    fun setEnd(){
        if (currentState == TransferState.STARTED) {
            isRunning.set(false)
            isKeepFindPath.set(false)
            transferThread?.interrupt()
            transferThread = null
        }

        currentState = TransferState.END
        println("Transfer set to END state.")
        SendDialogMsg("이송 종료", "응급 이송이 종료되었습니다.")
    }

    /**
     * Finishes a confirmed cancel: it stops the loop whatever the state, sets END and shows the
     * cancelled message.
     */
    fun setCancel(){
        isRunning.set(false)
        isKeepFindPath.set(false)
        transferThread?.interrupt()
        transferThread = null

        currentState = TransferState.END
        SendDialogMsg("이송 종료", "응급 이송이 취소되었습니다.")
    }
    // 전송 종료
    fun setIdle() {
        // 상태 변경
        if (currentState == TransferState.STARTED) {
            // stopTransferLoop already sets IDLE and shows the end dialog. So during a transfer
            // this call shows that dialog, and otherwise it only changes the state.
            stopTransferLoop()
        }

        currentState = TransferState.IDLE
        println("Transfer set to IDLE state.")
    }

    /**
     * Unlike clear_state, it also marks ETA_STATE as END and shows a dialog.
     */
    private fun stopTransferLoop() {
        isRunning.set(false)
        isKeepFindPath.set(false)
        transferThread?.interrupt()
        transferThread = null
        ETA_STATE = ETAState.END
        currentState = TransferState.IDLE
        SendDialogMsg("응급 이송 종료", "이송이 종료되었습니다.")
    }

    fun getCurrentState(): TransferState {
        return currentState
    }


    /**
     * Each call hands at most one path search to HelpUtility.delay_executor. The chain continues
     * only because findPathResponse and the "continue" reply to the ETA report call back into this
     * method. It acts while isRunning is set or the state is STARTED.
     */
    internal fun FindPath_ETA() {
        isUpdateETA.set(false)
        if (isRunning.get() || currentState == TransferState.STARTED) {
            try {
                val srcPos = "${LocationHelper.currentLon}, ${LocationHelper.currentLat}"
                val hospInfo = _GET_HOSPINFO()
                var dstLon: String? = hospInfo.get("lon")?.asString
                var dstLat: String? = hospInfo.get("lat")?.asString

                // When the hospital's lon or lat is the text "null" or empty, the default
                // coordinates are used instead. For example, a lon of "" becomes
                // "127.00663305137988".
                if(dstLon == "null" || dstLon == ""){
                    dstLon = errorDefLon.toString()
                }
                if(dstLat == "null" || dstLat == ""){
                    dstLat = errorDefLat.toString()
                }
                val dstPos = "${dstLon}, ${dstLat}"

                if(isKeepFindPath.get()) {
                    HelpUtility.delay_executor(updateDelayTime){
                        RetrofitClient.pathInstance.findPath(API_Helper.make_findpath_param(srcPos, dstPos)).enqueue(findPathResponse())
                    }
                }else{
                    // With the chain closed, only the update time on screen moves and no search is
                    // scheduled.
                    UpdateTransferInfomation_TIME()
                }
            }catch (e:Exception){
                println( e.message)
            }
        }

    }

    /**
     * findPathResponse calls this with the first route's values. asInt parses the eta string, so
     * "754" becomes 754. An eta of -1 leaves the time view alone, and an empty or null distance
     * leaves the distance view alone. The formatted values are also written into the object
     * _GET_HOSPINFO returns, which is the stored copy itself, so SetLastHospitalInfo can restore
     * them. Nothing is stored when the fragment view is absent.
     */
    internal fun UpdateTransferInfomation_ETA(loc:JsonObject){

        try{
            // Transfer Layout의 View Object를 가져옴
            val view = FragmentHandler.getView("TransferFragment")
            if(view != null) {
                // A missing eta or leftDistance key makes get return null and the call throw. The
                // catch logs it and the rest of the view is not touched.
                val eta: Int = loc.get("eta").asInt
                val leftDistance: String? = loc.get("leftDistance").asString


                // 현재 시간 가져오기
                val currentTime: String = SimpleDateFormat("HH:mm:ss").format(
                    Date()
                )
                val updateTime: TextView? = view.findViewById<TextView>(R.id.infoUpdateTime)
                updateTime?.text = currentTime

                val hospInfo = _GET_HOSPINFO()
                //eta 및 거리 정보 저장
                if(eta != -1) {
                    val etaView: TextView? = view.findViewById<TextView>(R.id.tvLeftTimeVal)
                    val eta_format = API_Helper.ETA_SEC_TO_STRING(eta)
                    etaView?.text = eta_format
                    hospInfo.addProperty("eta", eta_format)
                }
                if(leftDistance != "" && leftDistance != null) {
                    val leftDisView: TextView? = view.findViewById<TextView>(R.id.tvLeftDistVal)
                    val left_distance_format = API_Helper.DISTANCE_FORMAT_METER_TO_KM(leftDistance)
                    leftDisView?.text = left_distance_format
                    hospInfo.addProperty("leftDistance", left_distance_format)
                }
            }
        }catch (e:Exception){
            println(e.message.toString())
        }
    }

    /**
     * Stamps the screen with the current wall-clock time as HH:mm:ss. It is used when no new ETA
     * is shown.
     */
    private fun UpdateTransferInfomation_TIME(){
        // Transfer Layout의 View Object를 가져옴
        val view = FragmentHandler.getView("TransferFragment")
        if(view != null) {
            // 현재 시간 가져오기
            val currentTime: String = SimpleDateFormat("HH:mm:ss").format(
                Date()
            )
            val updateTime: TextView? = view.findViewById<TextView>(R.id.infoUpdateTime)
            updateTime?.text = currentTime
        }
    }

    /**
     * Fills name, level, level colour and state label from the hospital copy. The copy must hold
     * "title" and "levelState". If either is missing, or Color.parseColor rejects the helper's
     * colour text, the exception is logged and the views after the failing step keep their old
     * values.
     */
    internal fun UpdateTransferInfomation() {
        try {
            // Transfer Layout의 View Object를 가져옴
            val view = FragmentHandler.getView("TransferFragment")
            if (view != null) {
                val hospInfo = _GET_HOSPINFO()

                //LiDAR Value, ColorState
                if (hospInfo != null) {
                    println(hospInfo)
                    val state: String =
                        hospInfo.get("levelState").asString
                    val hospName: String =
                        hospInfo.get("title").asString

                    // 병원 이름
                    val hospName_tv: TextView? = view.findViewById<TextView>(R.id.tvTFHospName)
                    hospName_tv?.text = hospName

                    // 라이더 밝기레벨
                    val statetv: TextView? = view.findViewById<TextView>(R.id.tvTFLidarValue)
                    statetv?.text = state

                    // 라이더 색상 업데이트
                    val colorv: View = view.findViewById<View>(R.id.tvTFLidarColor)
                    colorv.setBackgroundColor(Color.parseColor(API_Helper.lidar_levelState_Color(state)))

                    //상태
                    val transferStatev = view.findViewById<TextView>(R.id.tfState)
                    // Reads the state at call time. For example, the call inside startTransfer
                    // runs after STARTED is set, so the label shows "이송 시작".
                    when (currentState) {
                        TransferState.IDLE -> transferStatev.text = "유휴 상태"
                        TransferState.STARTED -> transferStatev.text = "이송 시작"
                        TransferState.CANCELED -> transferStatev.text = "이송 취소"
                        TransferState.COMPLETED -> transferStatev.text = "이송 완료"
                        TransferState.END -> transferStatev.text = "이송 종료"
                        else -> {
                            transferStatev.text = "-"
                        }
                    }

                    println()

                }
            }
        } catch (e: Exception) {
            println(e.message)
        }
    }

    /**
     * Redraws the whole transfer screen from stored data, including the eta and leftDistance
     * strings that UpdateTransferInfomation_ETA saved into the hospital copy; a key never saved
     * leaves its view unchanged. The update time shows when this redraw ran, not when those values
     * were computed.
     */
    fun SetLastHospitalInfo(){
        try {
            // Transfer Layout의 View Object를 가져옴
            val view = FragmentHandler.getView("TransferFragment")
            if (view != null) {


                val hospInfo = _GET_HOSPINFO()

                //LiDAR Value, ColorState
                if (hospInfo != null) {
                    println(hospInfo)
                    val state: String =
                        hospInfo.get("levelState").asString
                    val hospName: String =
                        hospInfo.get("title").asString

                    // 병원 이름
                    val hospName_tv: TextView? = view.findViewById<TextView>(R.id.tvTFHospName)
                    hospName_tv?.text = hospName

                    // 라이더 밝기레벨
                    val statetv: TextView? = view.findViewById<TextView>(R.id.tvTFLidarValue)
                    statetv?.text = state

                    // 라이더 색상 업데이트
                    val colorv: View = view.findViewById<View>(R.id.tvTFLidarColor)
                    colorv.setBackgroundColor(Color.parseColor(API_Helper.lidar_levelState_Color(state)))

                    //상태
                    val transferStatev = view.findViewById<TextView>(R.id.tfState)
                    when (currentState) {
                        TransferState.IDLE -> transferStatev.text = "유휴 상태"
                        TransferState.STARTED -> transferStatev.text = "이송 시작"
                        TransferState.CANCELED -> transferStatev.text = "이송 취소"
                        TransferState.COMPLETED -> transferStatev.text = "이송 완료"
                        TransferState.END -> transferStatev.text = "이송 종료"
                        else -> {
                            transferStatev.text = "-"
                        }
                    }

                    // eta
                    val etaView: TextView? = view.findViewById<TextView>(R.id.tvLeftTimeVal)
                    if (hospInfo.get("eta") != null) {
                        val eta: String =
                            hospInfo.get("eta").asString
                        etaView?.text = eta
                    }
                    val leftDisView: TextView? = view.findViewById<TextView>(R.id.tvLeftDistVal)
                    if (hospInfo.get("leftDistance") != null) {
                        val leftDistance: String =
                            hospInfo.get("leftDistance").asString
                        leftDisView?.text = leftDistance
                    }

                    UpdateTransferInfomation_TIME()

                }
            }
        } catch (e: Exception) {
            println(e.message)
        }
    }

    /**
     * Builds the request from HospitalSearch.selectedData directly rather than from the copy.
     * get("hpid").toString() gives the JSON text with its quotes, for example "\"A1\"", and trim
     * strips them to A1. Returns true once the request is queued and false only when no hospital
     * is selected.
     */
    private fun API_STARTEMG(): Boolean {
        val selectedHospInfo = HospitalSearch.selectedData
        if (selectedHospInfo != null) {

            var hpid: String = selectedHospInfo.get("hpid").toString()
            hpid = hpid.trim('\"')
            val param = JsonObject()
            param.addProperty("hpid", hpid)
            param.addProperty(
                "hosp_name",
                selectedHospInfo.get("title").asString
            )
            RetrofitClient.transferInstance.startEMG(param)
                .enqueue(startTransferResponse())

            return true
        }
        return false
    }

    /**
     * The reply goes to updateETAResponse, which decides whether the chain continues. The Boolean
     * returned here is false on every path.
     */
    internal fun API_UPDATEETA(reqBody: JsonObject):Boolean {
        RetrofitClient.transferInstance.updateHospETA(reqBody).enqueue(updateETAResponse())

        return false
    }
    /**
     * Unlike API_STARTEMG, it reads hpid with asString, which yields the unquoted value directly.
     */
    private fun API_CHANGE_HOSPITAL(): Boolean {
        val selectedHospInfo = HospitalSearch.selectedData
        if (selectedHospInfo != null) {
            val hpid = selectedHospInfo.get("hpid").asString
            val param = JsonObject()
            param.addProperty("hpid", hpid )
            param.addProperty(
                "hosp_name",
                selectedHospInfo.get("title").asString
            )
            RetrofitClient.transferInstance.changeHospital(param)
                .enqueue(changeHospitalResponse())

            return true
        }
        return false
    }
    /**
     * Used for both cancel and completion. The state set before the call tells endTransferResponse
     * which one it was.
     */
    private fun API_END_TRANSFER(): Boolean {
        RetrofitClient.transferInstance.endEMG()
            .enqueue(endTransferResponse())

        return true
    }

    /**
     * Only an HTTP success whose status is "success" starts the ETA chain. A success with any
     * other status shows the duplicate-patient message but leaves the state STARTED. An HTTP error
     * or a network failure resets everything through clear_state.
     */
    private fun startTransferResponse(): Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(
            call: Call<JsonObject?>,
            response: Response<JsonObject?>
        ) {
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    if (body.get("status")?.asString == "success") {
                        //Hospital Update
                        UpdateTransferInfomation()
                        FindPath_ETA()

                        // 성공 처리
                        println("이송 시작 [onResponse - Success] : ${response.message()}")
                    } else {
                        println("이송 시작 [onResponse - Fail] : ${response.message()}")
                        SendDialogMsg("동일한 환자정보가 이미 존재합니다", "같은 차량으로 동일한 환자정보가 이미 전송되어 있습니다.")
                    }
                }
            } else { //실패
                println("이송 시작 [onResponse - Fail] : ${response.message()}")

                val errorBody = response.errorBody()
                // An empty, missing or non-JSON error body gives null and the general message.
                val errorJson = runCatching { JsonParser.parseString(errorBody?.string()).asJsonObject }.getOrNull()
                if (errorJson != null) {
                    // A "duplicate" status in the error body and any other error both reset the
                    // state. Only the message differs.
                    if (errorJson.get("status")?.asString == "duplicate") {
                        SendDialogMsg("환자정보 전송 실패", "같은 차량으로 동일한 환자정보가 이미 전송되어 있습니다.")
                        clear_state()
                    } else { //ETC
                        SendDialogMsg("환자정보 전송 실패", "알수없는 오류로 전송에 실패하였습니다. 담당자에게 문의해주세요.")
                        clear_state()
                    }
                } else {
                    SendDialogMsg("환자정보 전송 실패", "알수없는 오류로 전송에 실패하였습니다. 담당자에게 문의해주세요.")
                    clear_state()
                }
            }
        }

        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

            println("이송 시작 [onFailure] ${t.message}")
            SendDialogMsg("환자 정보 전송 실패", "알수없는 오류로 전송에 실패하였습니다. 담당자에게 문의해주세요.")
            clear_state()

        }
    }

    /**
     * A "continue" status schedules the next path search. Any other status, including a missing
     * body, ends the transfer through setEnd unless the state is already END, which avoids a
     * second end dialog. An HTTP error or a network failure only closes the ETA chain and leaves
     * the transfer state as it was.
     */
    private fun updateETAResponse():Callback<JsonObject> = object: Callback<JsonObject>{
        override fun onResponse(
            call: Call<JsonObject?>,
            response: Response<JsonObject?>
        ) {
            if (response.isSuccessful) {
                val body = response.body()
                val status: String? = body?.get("status")?.asString
                if(status == "continue"){
                    FindPath_ETA()
                    println("API_ETA_TRANSFER[onResponse - Success] : ${response.message()}")
                }else{
                    if(currentState != TransferState.END){
                        setEnd()
                    }

                }
            } else {
                println("API_ETA_TRANSFER[onResponse - Fail] : ${response.message()}")
                isKeepFindPath.set(false)

            }
        }

        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            println("API_ETA_TRANSFER[OnFailure] : ${t.message}")
            isKeepFindPath.set(false)
        }
    }

    /**
     * On success the new hospital is copied and shown, and the running ETA chain picks up its
     * coordinates. An HTTP error resets all state, while a network failure is only logged and the
     * old hospital stays in place.
     */
    private fun changeHospitalResponse(): Callback<JsonObject> = object : Callback<JsonObject>{
        override fun onResponse(
            call: Call<JsonObject?>,
            response: Response<JsonObject?>
        ) {
            if (response.isSuccessful) {
                try {

                    _SET_HOSPINFO(HospitalSearch.selectedData)
                    UpdateTransferInfomation()
                } catch (e: Exception) {
                    println(e.message)
                }
                // 성공 처리
                println("API_CHANGE_HOSPITAL[onResponse - Success] : ${response.message()}")
            } else {
                println("API_CHANGE_HOSPITAL[onResponse - Fail] : ${response.message()}")
                isKeepFindPath.set(false)
                SendDialogMsg("병원 정보 변경 실패", "알수없는 오류로 전송에 실패하였습니다. 담당자에게 문의해주세요.")
                clear_state()
            }
        }

        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            println("API_CHANGE_HOSPITAL[onFailure] : ${t.message}")
        }
    }

    /**
     * On an HTTP error or a network failure the transfer goes back to IDLE through clear_state,
     * without a dialog.
     */
    private fun endTransferResponse(): Callback<JsonObject> =  object : Callback<JsonObject> {
        override fun onResponse(
            call: Call<JsonObject?>,
            response: Response<JsonObject?>
        ) {
            if (response.isSuccessful) {
                val body = response.body()
                val state: String? = body?.get("status")?.asString

                // A cancel ends with the cancelled message. A completion has already shown its end
                // dialog, so only the state moves to END. The status value is read but does not
                // affect the outcome.
                if (currentState == TransferState.CANCELED) {
                    setCancel()
                } else {
                    currentState = TransferState.END
                }
            }else{
                println("API_END_TRANSFER[onResponse - Fail] : ${response.message()}")
                isKeepFindPath.set(false)
                clear_state()
            }

        }

        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            isKeepFindPath.set(false)
            clear_state()
        }
    }

    /**
     * Only the first route is read. result_code "0" shows the remaining distance and duration and
     * reports the duration, which continues the chain through updateETAResponse. Codes "1", the
     * listed 10x codes and any unlisted code schedule another search, while "104" closes the
     * chain. An empty or missing routes array does neither, so nothing more is scheduled and the
     * flag stays set.
     */
    internal fun findPathResponse(): Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                try {
                    val body = response.body()
                    val routes = body?.get("routes")?.asJsonArray

                    if (routes != null && routes.size() > 0) {
                        val route = routes[0].asJsonObject
                        // A route without result_code throws here, and the catch closes the chain.
                        val resultCode: String? = route.get("result_code").asString

                        when (resultCode) {
                            "0" -> {
                                // 성공
                                val summary = route.get("summary").asJsonObject
                                val distance = summary.get("distance").asString
                                val duration =
                                    summary.get("duration").asString

                                val leftInfo = JsonObject()
                                leftInfo.addProperty("leftDistance", distance)
                                leftInfo.addProperty("eta", duration)
                                println("distance : $distance" + "km" + ", duration : $duration" + "sec")
                                UpdateTransferInfomation_ETA(leftInfo)

                                val reqbody = JsonObject()
                                reqbody.addProperty("duration", duration)
                                API_UPDATEETA(reqbody)
                            }

                            "1" -> {
                                // 10초 후에 재시도
                                FindPath_ETA()
                            }

                            "101", "102", "103", "105", "106", "107" -> {
                                FindPath_ETA()
                            }

                            "104" -> {
                                isKeepFindPath.set(false)
                            }

                            else -> {
                                // 기타 오류 처리
                                FindPath_ETA()
                            }
                        }
                    }
                } catch (e: Exception) {
                    println(e.message)
                    isKeepFindPath.set(false)
                }

            } else {
                println("길찾기 결과[Fail] : ${response.message()}")
                isKeepFindPath.set(false)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            println("길찾기 결과[OnFailure] : ${t.message}")
            isKeepFindPath.set(false)
        }
    }

    /**
     * Shows a session-expired alert on the current activity. Only after the user confirms it are
     * the saved and in-memory login flags cleared and the bottom navigation switched to the login
     * tab. With no activity context nothing happens.
     */
    fun nav_to_login(){
        val context = AlertDialogUtil.getActivityContext()


        if (context != null) {
            AlertDialogUtil.showAlert_OK(
                context,
                "세션 만료",
                "기존 세션이 만료되었습니다. 다시 로그인 해주시기 바랍니다.\n"
            ) {
                SaveLogin.setLogin(false)
                LoginManager.setLoggedIn(false)
                //학인버튼 클릭시.
                val bottomNavigationView =
                    context.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                //로그인 페이지 이동.
                bottomNavigationView.setSelectedItemId(R.id.emgLogin)

            }
        }
    }

    /**
     * Switches to the hospital search tab unless that tab is already selected. A missing context
     * or navigation view makes the call do nothing.
     */
    fun nav_to_hospsearch(){
        val context = AlertDialogUtil.getActivityContext()

        val bottomNavigationView =
            context?.findViewById<BottomNavigationView>(R.id.bottom_navigation)

        if (bottomNavigationView != null) {
            //학인버튼 클릭시. 이미 병원찾기 페이지시 바로 종료
            if(bottomNavigationView.selectedItemId != R.id.hospSearch){
                bottomNavigationView.setSelectedItemId(R.id.hospSearch)
            }
        }
    }

    /**
     * Hard reset used when a start, change or end fails: the state goes to IDLE, and the loop and
     * the ETA chain stop, with no dialog. The hospital copy, lastUpdateData and ETA_STATE keep
     * their values.
     */
    fun clear_state(){
        currentState = TransferState.IDLE
        isRunning.set(false)
        isKeepFindPath.set(false)
        transferThread?.interrupt()
        transferThread = null
        println("Logout, Clear Transfer State.")
    }
}
