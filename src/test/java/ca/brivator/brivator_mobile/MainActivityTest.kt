/*
 * Launches MainActivity and checks the two things it sets up. The first is a periodic unique work
 * named tk_gps_health_check that runs GpsRestartWorker. The second is a bg_gps channel whose
 * setActiveTracking stores willTrack in the tk_gps_state preferences. flag reads the stored value
 * without a default, so a missing key would show as null.
 */
package ca.brivator.brivator_mobile

import android.content.Context

import androidx.work.WorkManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun flag(activity: MainActivity) =
        activity.getSharedPreferences("tk_gps_state", Context.MODE_PRIVATE).all["tk_gps_active_tracking"]

    /**
     * single() fails the test if the unique name holds no work or more than one.
     */
    private fun healthCheck(activity: MainActivity) =
        WorkManager.getInstance(activity).getWorkInfosForUniqueWork("tk_gps_health_check").get().single()

    @Test
    fun startEnqueuesTheHealthCheckAndKeepsIt() {
        val activity = launchMainActivity()
        val check = healthCheck(activity)
        assertTrue(GpsRestartWorker::class.java.name in check.tags)
        assertEquals(15 * 60_000L, check.periodicityInfo!!.repeatIntervalMillis)
        // A second activity start must keep the work that is already queued, so its id stays the
        // same.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(check.id, healthCheck(activity).id)
    }

    @Test
    fun startWithoutWorkManagerLogsAndStillResumes() {
        // newProcess clears WorkManager's instance, and no provider runs to initialise it again,
        // so the enqueue fails. The activity must log that and still complete setup.
        newProcess()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowLog.getLogsForTag("BrivaTorMain").any { "Failed to enqueue" in it.msg })
    }

    @Test
    fun setActiveTrackingStoresTheFlag() {
        val activity = launchMainActivity()
        assertEquals("success(null)", dartCall(activity, "setActiveTracking", mapOf("willTrack" to true)))
        assertEquals(true, flag(activity))
    }

    @Test
    fun missingArgumentWritesFalseAndOtherMethodsAreNotImplemented() {
        val activity = launchMainActivity()
        dartCall(activity, "setActiveTracking", mapOf("willTrack" to true))
        // With no arguments the willTrack lookup gives null, which is stored as false over the
        // earlier true.
        assertEquals("success(null)", dartCall(activity, "setActiveTracking", null))
        assertEquals(false, flag(activity))
        assertEquals("notImplemented", dartCall(activity, "stopTracking", null))
    }
}
