/*
 * Robolectric tests that launch MainActivity and drive it through the TestSupport helpers. They
 * check the start tab, a successful login with its session cookie, refused logins, tab switching,
 * prefilled fields, and dialogs raised by TransferManager. Shared state is reset before each test
 * and pending calls are finished after it, because the singletons keep login, cookies and dialogs
 * between tests.
 */
package com.example.smart119

import android.content.DialogInterface
import android.widget.EditText
import com.example.smart119.TestSupport.dialogText
import com.example.smart119.TestSupport.launch
import com.example.smart119.TestSupport.login
import com.example.smart119.TestSupport.nav
import com.example.smart119.TestSupport.waitFor
import com.example.smart119.TestSupport.waitForDialog
import com.example.smart119.datas.SaveLogin
import com.example.smart119.views.HospitalSearchFragment
import com.example.smart119.views.LoginFragment
import com.example.smart119.views.TransferFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartLoginTest {
    @After
    fun tearDown() = TestSupport.finishCalls()

    @Before
    fun setUp() = TestSupport.resetState()

    /**
     * Reads whichever fragment currently fills the tab container.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

    @Test
    fun startsOnLoginTabAndLogsInKeepingTheSessionCookie() {
        val activity = launch().get()
        assertTrue(activity.shown() is LoginFragment)
        assertEquals(R.id.emgLogin, activity.nav().selectedItemId)

        activity.login()
        // The login reply is delivered later on the main thread, so the test waits for the tab
        // change instead of asserting at once.
        waitFor("search tab") { activity.nav().selectedItemId == R.id.hospSearch }
        assertTrue(activity.shown() is HospitalSearchFragment)
        assertTrue(LoginManager.isLoggedIn())
        assertTrue(SaveLogin.isLoggedIn())
        assertEquals("crew01", SaveLogin.getUserId())
        // The session cookie must land in the shared jar so later API calls carry the login.
        assertTrue(MyCookieJar.getAllCookies().any { it.name == "JSESSIONID" })
    }

    @Test
    fun wrongCarNumberAndEmptyFieldAreRefusedWithAMessage() {
        val activity = launch().get()
        // A wrong vehicle number must raise an alert containing this text and leave the login tab
        // selected.
        activity.login(carNo = "서울119-99")
        waitForDialog("올바르지 않습니다")
        assertFalse(LoginManager.isLoggedIn())
        assertEquals(R.id.emgLogin, activity.nav().selectedItemId)

        // The first alert is closed before the second attempt with an empty number.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        activity.login(carNo = "")
        waitForDialog("올바르지 않습니다")
        assertFalse(SaveLogin.isLoggedIn())
    }

    @Test
    fun tabsSwitchAndSavedLoginFillsTheFields() {
        // Values saved before launch must appear in the fields once the login tab is shown.
        SaveLogin.setUserId("crew02")
        SaveLogin.setCarNo("서울119-02")
        val activity = launch().get()
        assertEquals("crew02", activity.findViewById<EditText>(R.id.loginIdText).text.toString())

        activity.nav().selectedItemId = R.id.hospTransfer
        waitFor("transfer tab") { activity.shown() is TransferFragment }
        activity.nav().selectedItemId = R.id.hospSearch
        waitFor("search tab") { activity.shown() is HospitalSearchFragment }
        activity.nav().selectedItemId = R.id.emgLogin
        waitFor("login tab") { activity.shown() is LoginFragment }

        SaveLogin.setLogin(true) // a saved login opens on the search tab
        // A fresh launch reads the saved flag in onCreate and so opens on the search tab.
        assertEquals(R.id.hospSearch, launch().get().nav().selectedItemId)
    }

    @Test
    fun transferManagerMessagesAppearAsDialogs() {
        launch()
        // SendDialogMsg must show an alert whose text holds both the title and the message.
        TransferManager.SendDialogMsg("제목", "이송 메시지")
        waitForDialog("이송 메시지")
        assertTrue(dialogText().contains("제목"))
    }
}
