/*
 * Hosts the Flutter UI and links it to native background tracking: on creation it enqueues a
 * unique periodic GpsRestartWorker job, and a method channel lets the Dart side set the tracking
 * flag that the worker reads. setActiveTracking and the worker share the tk_gps_state preferences
 * file, so the last value written here decides whether each later worker run restarts the location
 * service.
 */
package ca.brivator.brivator_mobile

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.TimeUnit

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Channel through which the Dart side sets the tk_gps_active_tracking flag.
        MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "ca.brivator/bg_gps"
            )
            .setMethodCallHandler { call, result ->
                if (call.method == "setActiveTracking") {
                    // A missing or null willTrack argument counts as false, which clears the flag.
                    val active = call.argument<Boolean>("willTrack") ?: false
                    setActiveTracking(active)
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Periodic health check that restarts the GPS service while tracking is active.
        try {
            val gpsHealthCheckRequest =
                PeriodicWorkRequestBuilder<GpsRestartWorker>(15, TimeUnit.MINUTES).build()
            // KEEP leaves an already enqueued job under this name untouched, so each new onCreate
            // neither resets its schedule nor adds a second job.
            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
                "tk_gps_health_check",
                ExistingPeriodicWorkPolicy.KEEP,
                gpsHealthCheckRequest
            )
            Log.i("BrivaTorMain", "GPS health check WorkManager enqueued")
        } catch (e: Exception) {
            Log.w("BrivaTorMain", "Failed to enqueue GPS health check: ${e.message}")
        }
    }

    /**
     * Writes [LocationForegroundService.PREF_ACTIVE_TRACKING] to SharedPreferences so
     * [GpsRestartWorker] knows whether to restart the service.
     */
    fun setActiveTracking(active: Boolean) {
        applicationContext
            .getSharedPreferences(LocationForegroundService.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(LocationForegroundService.PREF_ACTIVE_TRACKING, active)
            .apply()
        Log.i("BrivaTorMain", "${LocationForegroundService.PREF_ACTIVE_TRACKING} → $active")
    }
}
