package ca.brivator.brivator_mobile

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

/**
 * LocationForegroundService — Android Foreground Service.
 *
 * Shows a persistent, ongoing notification so the system treats the process as a
 * foreground service.
 *
 * Actions:
 *   ca.brivator.action.START_TRACKING  → creates + shows the foreground notification
 *   ca.brivator.action.STOP_TRACKING   → stops the service
 */
class LocationForegroundService : Service() {

    companion object {
        /**
         * The same id is used on every startForeground call, so restarts replace one notification
         * instead of adding another.
         */
        private const val NOTIFICATION_ID = 1001

        /** Notification channel of the persistent tracking notification. */
        private const val CHANNEL_ID = "brivator_tracking_persistent"

        /** Intent action: activate the foreground tracking service. */
        const val ACTION_START_TRACKING = "ca.brivator.action.START_TRACKING"

        /** Intent action: stop the foreground tracking service. */
        const val ACTION_STOP_TRACKING = "ca.brivator.action.STOP_TRACKING"

        /** SharedPreferences key used by GpsRestartWorker to decide whether to restart. */
        const val PREF_ACTIVE_TRACKING = "tk_gps_active_tracking"

        /** SharedPreferences file name shared between MainActivity + Worker. */
        const val PREFS_NAME = "tk_gps_state"
    }

    // ─────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26. Importance and alert settings apply only when the channel is
        // first created; after that the user controls them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    "Suivi de trajet",
                    NotificationManager.IMPORTANCE_LOW
                )
            channel.description = "Suivi GPS en arrière-plan."
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setShowBadge(false)
            nm.createNotificationChannel(channel)
        }
        Log.i("BrivaTorLocationSvc", "Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_STOP_TRACKING -> {
                Log.i("BrivaTorLocationSvc", "Stopping foreground tracking")
                // NOT_STICKY keeps the system from recreating the service after this explicit
                // stop.
                stopSelf()
                return START_NOT_STICKY
            }
            ACTION_START_TRACKING -> {
                Log.i("BrivaTorLocationSvc", "Starting foreground tracking")
            }
            // Any other / null action → resume tracking
            else -> {
                Log.w("BrivaTorLocationSvc", "Service restarted by system without action — resuming")
            }
        }
        // startForeground runs on every start path, including the null-intent restart, because a
        // service started with startForegroundService must call it.
        val notification = buildNotification()
        // From API 34 the foreground service type is passed here; the location type ties the
        // service to location permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            @Suppress("DEPRECATION")
            startForeground(
                NOTIFICATION_ID,
                notification
            )
        }
        // If the process is killed, the system recreates the service with a null intent, which the
        // else branch handles.
        return START_STICKY
    }

    override fun onDestroy() {
        Log.i("BrivaTorLocationSvc", "Service destroyed")
        super.onDestroy()
    }

    // ─────────────────────────────────────────────────────────────
    // Notification
    // ─────────────────────────────────────────────────────────────

    private fun buildNotification(): Notification {
        // Tap → open MainActivity
        val contentIntent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is needed because a service context starts the activity; CLEAR_TOP reuses
            // an existing MainActivity instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with UPDATE_CURRENT means each rebuild reuses one PendingIntent;
        // IMMUTABLE is required from API 31.
        val pendingContent = PendingIntent.getActivity(
            this,
            0,
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(
                this,
                CHANNEL_ID
            )
            .setContentTitle("BrivaTor — Suivi de trajet")
            .setContentText("Suivi GPS en cours en arrière-plan.")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentIntent(pendingContent)
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
