package com.example.smart119

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.smart119.datas.HospitalSearch
import com.example.smart119.interfaces.RetrofitClient
import com.example.smart119.views.FragmentHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.BackendServer
import java.time.Duration

// Test helpers: the backend stand-in, waiting on the main looper, and dialog text.
object TestSupport {
    // One stand-in per test JVM; RetrofitClient reads its address from smart119.baseUrl.
    // Its stop action is kept beside it, where every Robolectric sandbox reaches it; a port restarts it there.
    fun startBackend(port: Int = 0) {
        // Port 0 reuses a backend already running in this JVM; an explicit port always starts a
        // new one.
        if (port != 0 || System.getProperty("smart119.baseUrl") == null) {
            val server = BackendServer.start(port)
            System.setProperty("smart119.baseUrl", server.baseUrl())
            System.getProperties()["smart119.backendStop"] = Runnable { server.stop() }
        }
    }

    /**
     * Throws if no backend was started in this JVM.
     */
    fun stopBackend() = (System.getProperties()["smart119.backendStop"] as Runnable).run()

    // Waits until no call is under way without running the answers, which stay queued on the main looper.
    fun waitForCallsWithoutAnswering() {
        // Gives up after 10 s of wall-clock time.
        val end = System.currentTimeMillis() + 10000
        while (callsBusy()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for server calls")
            Thread.sleep(10)
        }
    }

    // Resets what the app keeps in its singletons between tests.
    fun resetState() {
        startBackend()
        TransferManager.clear_state()
        MyCookieJar.clearCookies()
        LoginManager.setLoggedIn(false)
        HospitalSearch.clearAllData()
        HospitalSearch.idx = -1
        HospitalSearch.setSearchFilter("", "", "")
        // Unregistered so getView returns null until the new activity's tabs register; otherwise
        // waits would pass on the last test's views.
        listOf("AddressSearchFragment", "LocationSearchFragment", "TransferFragment").forEach { FragmentHandler.unregisterView(it) }
        ShadowDialog.reset()
    }

    // Runs the main looper until cond holds (Retrofit answers arrive there).
    // advanceMs moves the looper's clock on each turn, for delayed work such as the ETA rounds.
    fun waitFor(what: String, timeoutMs: Long = 10000, advanceMs: Long = 0, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // With advanceMs 0 this runs only work already due; the looper clock does not move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMs))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // A real sleep, so OkHttp threads can finish their calls.
            Thread.sleep(20)
        }
    }

    // Run after each test: waits until no call is under way on RetrofitClient's OkHttp client and runs
    // the answers on the main looper, so that no answer of this test lands in the next one.
    // An answer may start another call, hence the loop.
    fun finishCalls() {
        // Runs at least once, so posted work is drained even when no call is under way.
        do {
            waitFor("server calls to end") { !callsBusy() }
            shadowOf(Looper.getMainLooper()).idle()
        } while (callsBusy())
    }

    // A call is queued or running on RetrofitClient's OkHttp client.
    private fun callsBusy(): Boolean {
        val dispatcher = (RetrofitClient.retrofit.callFactory() as OkHttpClient).dispatcher
        return dispatcher.queuedCallsCount() + dispatcher.runningCallsCount() > 0
    }

    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Gives "" when no dialog is showing, otherwise the texts of the dialog joined with "|".
     */
    fun dialogText(): String = latestDialog()?.window?.decorView?.let { texts(it).joinToString("|") } ?: ""

    fun waitForDialog(containing: String) = waitFor("dialog with \"$containing\"") { dialogText().contains(containing) }

    fun clickDialogButton(which: Int) {
        // The cast throws if the dialog showing is not an AppCompat AlertDialog.
        val dialog = latestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() takes the activity through create, start and resume, and makes it visible.
     */
    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    fun MainActivity.nav(): BottomNavigationView = findViewById(R.id.bottom_navigation)

    // Logs in through the login tab as a crew member does.
    fun MainActivity.login(userId: String = "crew01", carNo: String = "서울119-01") {
        findViewById<EditText>(R.id.loginIdText).setText(userId)
        findViewById<EditText>(R.id.carNoText).setText(carNo)
        findViewById<Button>(R.id.accessButton).performClick()
    }
}
