/*
 * A started foreground service that subscribes to fused location updates when it is created and
 * copies every reported fix into LocationHelper's shared coordinates. onCreate builds the callback
 * and registers it. onStartCommand promotes the service to the foreground with a low-importance
 * notification. onDestroy unregisters the callback. The service returns no binder.
 */
package com.example.smart119

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class LocationService: Service() {
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Holding this same instance is what lets onDestroy unregister exactly what
     * startLocationUpdates registered.
     */
    private lateinit var locationCallback: LocationCallback

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        locationCallback = object: LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val locationList = result.locations
                // One result can hold several locations, and each overwrites the shared values, so
                // the last one in the list wins.
                for (location in locationList) {
                    val lat = location.latitude
                    val lon = location.longitude
                    LocationHelper.setCurrentLocation(lat, lon)
                    println("[GPS_UPDATE] lon:${lon}, lat:${lat}")
                }
            }
        }
        startLocationUpdates()
    }

    private fun startLocationUpdates() {
        val locationRequest = LocationRequest.create().apply {
            interval = 5000 // 5초마다 위치 업데이트
            fastestInterval = 3000 // 3초 내 가장 빠른 업데이트
            priority = Priority.PRIORITY_HIGH_ACCURACY
        }
        // Without permission this returns silently. The service keeps running, but no updates
        // arrive and the coordinates keep their last values.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) return
        // The main looper delivers callbacks on the main thread, so setCurrentLocation runs there.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundServiceWithNotification()
        // If the system kills the service, START_STICKY lets it be recreated with a null intent.
        // onCreate then registers the updates again.
        return START_STICKY
    }

    private fun startForegroundServiceWithNotification() {
        val channelId = "location_service_channel"
        // This runs on every start command, and creating a channel whose id already exists leaves
        // the existing channel in place.
        val channel = NotificationChannel( // 알림 채널 설정
            channelId,
            "Location Service",
            NotificationManager.IMPORTANCE_LOW
        )
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(channel)

        val notification = NotificationCompat.Builder(this, channelId) // 알림 객체 생성
            .setContentTitle("위치 추적 중")
            .setContentText("백그라운드에서 위치를 추적하고 있습니다.")
            .setSmallIcon(R.drawable.ic_location_on)
            .build()
        try {
            // The notification id must be nonzero. A failure here is only printed, and the service
            // continues without foreground status.
            startForeground(1, notification)
        } catch (e: Exception) { // foreground 시작 실패 시 예외 처리
            println(e.message)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Without this, updates would keep reaching the callback after the service stops.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
    override fun onBind(intent: Intent?): IBinder? { return null }
}
