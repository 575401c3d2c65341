/*
 * Checks, under Robolectric, how MainActivity asks for fine location and how LocationService
 * passes fixes on to LocationHelper. Each test starts from TestSupport.resetState and ends with
 * TestSupport.finishCalls, so no queued server answer reaches the next test. The first test leaves
 * the permission denied and inspects the request. It then grants the permission and feeds the
 * result back through onRequestPermissionsResult. The second test forces the rationale flag. The
 * third grants up front, drives the service through create and startCommand, and pushes fixes into
 * its private callback by reflection.
 */
package com.example.smart119

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.location.Location
import com.example.smart119.TestSupport.dialogText
import com.example.smart119.TestSupport.latestDialog
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    /**
     * Evaluated on each access, so it wraps whatever application Robolectric holds at that moment.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = TestSupport.finishCalls()

    @Before
    fun setUp() = TestSupport.resetState()

    @Test
    fun permissionIsRequestedAndAGrantStartsTheLocationService() {
        val activity = TestSupport.launch().get()
        val request = shadowOf(activity).lastRequestedPermission
        // Launching alone must request exactly this one permission, and no service may be started
        // before the answer.
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertNull(app.nextStartedService)

        // The shadow grant is set before the result is delivered, so a later permission check on
        // the context also reports it as granted.
        app.grantPermissions(ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(LocationService::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun rationaleComesUpWhenAskedForAndCancelClosesTheApp() {
        // Makes the rationale query answer true, which steers launch to the explaining dialog.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        val controller = TestSupport.launch()
        assertTrue(dialogText().contains("위치 권한 필요"))
        TestSupport.clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        // isFinishing shows that the negative button finished the activity, not just the dialog.
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun serviceRunsInTheForegroundAndHandsEachFixToLocationHelper() {
        app.grantPermissions(ACCESS_FINE_LOCATION)
        TestSupport.launch()
        // With the permission already granted, launch shows no dialog and starts the service
        // directly.
        assertNull(latestDialog())
        val started = app.nextStartedService
        assertEquals(LocationService::class.java.name, started.component!!.className)
        // startCommand(0, 1) passes flags 0 and start id 1; the foreground notification must exist
        // once onStartCommand has returned.
        val service = Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // Under Robolectric the fused provider is the device: its fixes go to the service's callback.
        val callback = LocationService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(service) as LocationCallback
        val fixes = listOf(37.40 to 127.10, 37.56 to 126.97).map { (lat, lon) -> Location("fused").apply { latitude = lat; longitude = lon } }
        callback.onLocationResult(LocationResult.create(fixes))
        // Two fixes arrive in one result, and the helper must end with the last one (37.56,
        // 126.97), not the first.
        assertEquals(37.56, LocationHelper.currentLat, 0.0)
        assertEquals(126.97, LocationHelper.currentLon, 0.0)
    }
}
