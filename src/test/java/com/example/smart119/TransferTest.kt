/*
 * Covers a transfer from choosing a hospital row to its end, against the local backend server.
 * setUp sets a fixed position, logs in and waits for address rows. chooseRow then clicks a row's
 * button and confirms both dialogs, which leads to the transfer tab. Each test checks three
 * things: the transfer tab's labels, TransferManager's state, and the server's own current action,
 * which is queried synchronously through Retrofit. Timed updates are driven by waits that advance
 * the main looper's clock.
 */
package com.example.smart119

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.smart119.TestSupport.advance
import com.example.smart119.TestSupport.clickDialogButton
import com.example.smart119.TestSupport.launch
import com.example.smart119.TestSupport.login
import com.example.smart119.TestSupport.nav
import com.example.smart119.TestSupport.waitFor
import com.example.smart119.TestSupport.waitForDialog
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.interfaces.RetrofitClient
import com.example.smart119.views.FragmentHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private lateinit var activity: MainActivity

    @After
    fun tearDown() = TestSupport.finishCalls()

    @Before
    fun setUp() {
        TestSupport.resetState()
        // Set before launch, so a transfer already has a starting position.
        LocationHelper.setCurrentLocation(37.50, 127.00)
        activity = launch().get()
        activity.login()
        waitForRows()
    }

    /**
     * Data rows exist once the adapter has more items than the six header cells.
     */
    private fun waitForRows() = waitFor("address rows") {
        (FragmentHandler.getView("AddressSearchFragment")?.findViewById<RecyclerView>(R.id.reCyclerViewLS)?.adapter?.itemCount ?: 0) > 6
    }

    /**
     * Gives the string null when the tab or view is missing, which never equals an expected label.
     */
    private fun transferText(id: Int) = FragmentHandler.getView("TransferFragment")?.findViewById<TextView>(id)?.text.toString()

    /**
     * A blocking execute on the test thread; the body's status field reads true while a transfer
     * is open.
     */
    private fun serverHasTransfer() = RetrofitClient.transferInstance.currentAction().execute().body()!!.get("status").asString == "true"

    // A row's button, then both confirm dialogs, as a crew member does.
    private fun chooseRow(row: Int) {
        val rv = FragmentHandler.getView("AddressSearchFragment")!!.findViewById<RecyclerView>(R.id.reCyclerViewLS)
        // The list is not laid out on its own here, so it is measured and laid out at a fixed
        // size; without this, findViewHolderForAdapterPosition finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        // Row n sits at adapter position 6 + n, after the header cells.
        rv.findViewHolderForAdapterPosition(6 + row)!!.itemView.findViewById<Button>(R.id.cell6_button).performClick()
        waitForDialog("이송 병원 정보")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitForDialog("진행 전 확인사항")
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
    }

    private fun startTransfer() {
        chooseRow(0)
        // The wait ends only when the tab shows row 0's hospital and the started state together.
        waitFor("transfer tab with the hospital") { transferText(R.id.tvTFHospName) == "서울중앙병원" && transferText(R.id.tfState) == "이송 시작" }
    }

    private fun backToSearch() {
        activity.nav().selectedItemId = R.id.hospSearch
        waitForDialog("진행중인 이송 건") // the server's open transfer is offered for cancelling
        // Negative leaves the server's transfer open, so the test can go on with it.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        waitForRows()
    }

    @Test
    fun startShowsTheHospitalAndADuplicateIsRefused() {
        startTransfer()
        assertEquals(R.id.hospTransfer, activity.nav().selectedItemId)
        // The congestion label and its orange colour follow from the backend's answer for this
        // hospital.
        assertEquals("약간 혼잡", transferText(R.id.tvTFLidarValue))
        val color = FragmentHandler.getView("TransferFragment")!!.findViewById<View>(R.id.tvTFLidarColor).background as ColorDrawable
        assertEquals(android.graphics.Color.parseColor("#FF9800"), color.color)
        assertEquals("A1100001", HospitalSearch.hospitalID)
        assertTrue(serverHasTransfer())

        TransferManager.clear_state() // the app forgets it, the server does not
        backToSearch()
        chooseRow(0)
        // The server refuses a second start for the same patient, and the app stays IDLE.
        waitForDialog("동일한 환자정보가 이미 전송되어 있습니다")
        assertEquals(TransferState.IDLE, TransferManager.getState())
    }

    @Test
    fun etaIsShownEveryTenSecondsUntilTheServerEndsTheTransfer() {
        startTransfer()
        // Each turn moves the looper clock one second, so the ten-second round fires during the
        // wait.
        waitFor("time and distance left", advanceMs = 1000) { transferText(R.id.tvLeftTimeVal).contains("분") }
        // 37.50,127.00 → default destination: about 7.5 km
        assertTrue(transferText(R.id.tvLeftDistVal), transferText(R.id.tvLeftDistVal).matches(Regex("7[.,]\\d\\d km")))

        transferText(R.id.tvLeftTimeVal).let { before ->
            LocationHelper.setCurrentLocation(37.55, 127.00)
            waitFor("next round", advanceMs = 1000) { transferText(R.id.tvLeftTimeVal) != before }
        }

        // Ending on the server is picked up by the app's own rounds, which show the end dialog and
        // set END.
        RetrofitClient.transferInstance.endEMG().execute()
        waitFor("end of the transfer", advanceMs = 1000) { TestSupport.dialogText().contains("응급 이송이 종료되었습니다") }
        assertEquals(TransferState.END, TransferManager.getState())
    }

    @Test
    fun arrivingWithinFiveMetresStopsTheCycle() {
        LocationHelper.setCurrentLocation(37.56777199202061, 127.00663305137988)
        startTransfer()
        // Starting at the hospital's own position, the next round stops the cycle: the time stays
        // a dash and no further task is scheduled on the looper.
        advance(10) // the route is asked; the stand-in answers 104
        TestSupport.finishCalls()
        advance(9)
        assertEquals("-", transferText(R.id.tvLeftTimeVal))
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun hospitalChangesDuringATransfer() {
        startTransfer()
        backToSearch()
        // Choosing another row mid-transfer switches the hospital while the state stays STARTED.
        chooseRow(1)
        waitFor("new hospital on the transfer tab") { transferText(R.id.tvTFHospName) == "을지한빛의원" }
        assertEquals(TransferState.STARTED, TransferManager.getState())
    }

    @Test
    fun cancelAndCompleteEndTheTransfer() {
        startTransfer()
        // Cancel asks for confirmation, and afterwards neither the app nor the server holds a
        // transfer.
        activity.findViewById<Button>(R.id.transferCancel).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitForDialog("응급 이송이 취소되었습니다")
        assertEquals(TransferState.END, TransferManager.getState())
        assertTrue(!serverHasTransfer())

        activity.nav().selectedItemId = R.id.hospSearch
        waitForRows()
        startTransfer()
        // Complete also ends the transfer and moves the bottom navigation back to the search tab.
        activity.findViewById<Button>(R.id.transferComplete).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitFor("end state") { TransferManager.getState() == TransferState.END }
        assertEquals(R.id.hospSearch, activity.nav().selectedItemId)
        assertTrue(!serverHasTransfer())
    }

    @Test
    fun detailPopupShowsTheSelectedHospital() {
        startTransfer()
        activity.findViewById<Button>(R.id.btnTFDetailInfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup opens at once, while a loading dialog waits for the detail answer.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("A1100001", HospitalSearch.hospitalID)
        // the answer fills the popup, a field to a line, and the loading dialog is gone
        val loading = ShadowDialog.getLatestDialog()
        // The loading dialog shows no text of its own.
        assertTrue(loading.findViewById<View>(android.R.id.content).let { TestSupport.texts(it).isEmpty() })
        val body = popup.contentView.findViewById<TextView>(R.id.popupText)
        // Each field of the answer becomes one line in the form key: value.
        waitFor("detail in the popup") { body.text.lines().contains("dutyName: 서울중앙병원") }
        assertTrue(body.text.lines().contains("hpid: A1100001"))
        assertTrue(!loading.isShowing)
    }
}
