/*
 * Drives LocationForegroundService directly. start builds it through Robolectric and calls
 * onStartCommand with an intent carrying the given action, or with a null intent when the action
 * is null. It returns the service with the start mode it asked for. The tests check that starting
 * or resuming tracking runs the service in the foreground under notification id 1001 and returns
 * START_STICKY. They also check that the stop action makes the service stop itself and return
 * START_NOT_STICKY.
 */
package ca.brivator.brivator_mobile

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationForegroundServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun start(action: String?): Pair<LocationForegroundService, Int> {
        val intent = action?.let { Intent(app, LocationForegroundService::class.java).setAction(it) }
        val service = Robolectric.buildService(LocationForegroundService::class.java, intent).create().get()
        // Flags 0 and start id 1 are the values of a first delivery, not a redelivery.
        return service to service.onStartCommand(intent, 0, 1)
    }

    @Test
    fun startTrackingRunsInTheForegroundWithTheOngoingNotification() {
        val (service, mode) = start(LocationForegroundService.ACTION_START_TRACKING)
        assertEquals(Service.START_STICKY, mode)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("brivator_tracking_persistent"))
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(service).lastForegroundNotification
        // An ongoing notification cannot be swiped away by the user while tracking runs.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals("BrivaTor — Suivi de trajet", shadowOf(notification).contentTitle)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun restartWithoutActionResumesAndStopTrackingStops() {
        // A null intent is what Android passes when it restarts a sticky service, and the service
        // must resume tracking from it.
        val (restarted, mode) = start(null)
        assertEquals(Service.START_STICKY, mode)
        assertEquals(1001, shadowOf(restarted).lastForegroundNotificationId)

        val (stopped, stopMode) = start(LocationForegroundService.ACTION_STOP_TRACKING)
        assertEquals(Service.START_NOT_STICKY, stopMode)
        assertTrue(shadowOf(stopped).isStoppedBySelf)
    }
}
