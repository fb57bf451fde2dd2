/*
 * Periodic WorkManager job that reads the active-tracking flag from the shared tk_gps_state
 * preferences and, only when it is true, asks the system to start LocationForegroundService with
 * the start action.
 */
package ca.brivator.brivator_mobile

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Health-check WorkManager job.
 *
 * (Re)starts [LocationForegroundService] when
 * [LocationForegroundService.PREF_ACTIVE_TRACKING] is true.
 *
 * The worker is a no-op if tracking is not active.
 */
class GpsRestartWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val prefs = applicationContext.getSharedPreferences(
            LocationForegroundService.PREFS_NAME,
            Context.MODE_PRIVATE
        )
        val shouldRestart = prefs.getBoolean(LocationForegroundService.PREF_ACTIVE_TRACKING, false)

        // A false or absent flag ends the run as success, so WorkManager waits for the next period
        // instead of retrying.
        if (!shouldRestart) {
            Log.i("BrivaTorGpsWorker", "skip: no active tracking flag")
            return Result.success()
        }

        return try {
            val intent = Intent(applicationContext, LocationForegroundService::class.java).apply {
                action = LocationForegroundService.ACTION_START_TRACKING
            }
            // From API 26 a start from the background has to go through startForegroundService,
            // and the service must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.startForegroundService(intent)
            } else {
                @Suppress("DEPRECATION")
                applicationContext.startService(intent)
            }
            Log.i("BrivaTorGpsWorker", "service start (re)triggered — tracking flag is active")
            Result.success()
        } catch (e: Exception) {
            Log.w("BrivaTorGpsWorker", "service restart failed: ${e.message}")
            // Retry makes WorkManager run this attempt again after its backoff delay instead of
            // waiting for the next period.
            Result.retry()
        }
    }
}
