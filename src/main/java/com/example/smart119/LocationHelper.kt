/*
 * Gates location tracking on the fine-location permission and the GPS setting, then starts the
 * foreground LocationService, which writes each fix back through setCurrentLocation. Both init and
 * startLocationService run the permission check first and return at once if it fails. In that case
 * a system request or rationale dialog is shown, and onFinish runs only if the user cancels a
 * dialog. When GPS is off, the user is sent to the system location settings and the service is not
 * started, so callers must call again after the user returns.
 */
package com.example.smart119

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

object LocationHelper {

    /**
     * Both request paths pass this code to requestPermissions, so an activity can match the
     * permission result to this request.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 100
    /**
     * Only setCurrentLocation writes this, and it stays 0.0 until the first update arrives, so 0.0
     * may simply mean no fix yet.
     */
    var currentLat: Double = 0.0
        private set
    var currentLon: Double = 0.0
        private set
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Unlike init, this does not create the fused client. Calling it while the service runs
     * delivers another onStartCommand to the existing instance rather than creating a second one.
     */
    fun startLocationService(ctx: Context, onFinish: () -> Unit = {}) {
        val isReady: Boolean = checkAndRequestLocationPermission(ctx, onFinish)
        if (!isReady) return
        val isGpsReady: Boolean = isGpsEnabled(ctx)
        if (isGpsReady){
            // A service started this way must call startForeground soon after. LocationService
            // does this in onStartCommand.
            ContextCompat.startForegroundService(
                ctx,
                Intent(ctx, LocationService::class.java))
            println("[startLocationService] - start")
        } else promptEnableGps(ctx)
    }
    fun stopLocationService(ctx: Context) {
        ctx.stopService(
            Intent(ctx, LocationService::class.java))
    }
    fun setCurrentLocation(lat: Double, lon: Double) {
        currentLat = lat
        currentLon = lon
    }
    /**
     * The client is created before the permission check, so it exists even when the check fails.
     * ctx must be an Activity whenever permission is missing, because the check casts it.
     */
    fun init(ctx: Context, onFinish: () -> Unit) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx)
        val isReady: Boolean = checkAndRequestLocationPermission(ctx, onFinish)
        if (!isReady) return
        handleGpsState(ctx)
    }
    /**
     * When GPS is on, this delegates to startLocationService, which runs the permission check a
     * second time before starting the service.
     */
    fun handleGpsState(ctx: Context) {
        val isGpsReady: Boolean = isGpsEnabled(ctx)
        if (isGpsReady) {
            println("GPS Enabled")
            startLocationService(ctx)
        } else {
            println("GPS not Enabled")
            promptEnableGps(ctx)
        }
    }

    private fun showSettingsDialog(ctx: Context, onFinish: () -> Unit) {
        AlertDialog.Builder(ctx)
            .setTitle("권한 필요")
            .setMessage("위치 권한이 필요합니다. 설정에서 권한을 허용해주세요.")
            .setPositiveButton("설정으로 이동") { dialog, which ->
                goToAppSettings(ctx)
            }
            .setNegativeButton("취소") { dialog, which ->
                Toast.makeText(ctx, "권한이 거부되었습니다. 앱을 종료합니다.", Toast.LENGTH_SHORT).show()
                // Only the cancel button calls onFinish. The settings button leaves the caller
                // waiting.
                onFinish()
            }
            .show()
    }

    private fun goToAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A package-scheme URI built from this app's own package name opens this app's details
            // page.
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    private fun isGpsEnabled(ctx: Context): Boolean {
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return isGpsEnabled
    }

    private fun promptEnableGps(ctx: Context) {
        // This only opens the settings screen. The GPS state is not checked again when the user
        // comes back.
        ctx.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Returns true only when permission is already granted. For example, on a first run with no
     * rationale needed, the system prompt is shown and this returns false.
     */
    private fun checkAndRequestLocationPermission(ctx: Context, onFinish: () -> Unit): Boolean {
        var isChecked = true
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            isChecked = false
            if (ActivityCompat.shouldShowRequestPermissionRationale(ctx as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationale(ctx, onFinish)
            } else ActivityCompat.requestPermissions(ctx, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        }
        return isChecked
    }
    /**
     * Allow sends the same system request as the direct path. Cancel shows a toast and then calls
     * onFinish.
     */
    private fun showPermissionRationale(ctx: Context, onFinish: () -> Unit) {
        AlertDialog.Builder(ctx)
            .setTitle("위치 권한 필요")
            .setMessage("앱에서 정확한 위치 서비스를 제공하려면 위치 권한이 필요합니다.")
            .setPositiveButton("권한 허용") { dialog, which ->
                ActivityCompat.requestPermissions(ctx as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
            }
            .setNegativeButton("취소") { dialog, which ->
                Toast.makeText(ctx, "권한이 거부되었습니다. 앱을 종료합니다.", Toast.LENGTH_SHORT).show()
                onFinish()
            }
            .show()
    }
}
