/*
 * Runs GpsRestartWorker through WorkManager after a launch of MainActivity and checks which
 * service it starts. launchTracking sets the tracking flag over the ca.brivator/bg_gps channel,
 * then clears the recorded service starts, so nextStartedService shows only what the worker
 * started. The last test swaps in a context shadow whose startForegroundService throws, and
 * expects the work to be queued again.
 */
package ca.brivator.brivator_mobile

import android.content.ComponentName
import android.content.Intent

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo.State

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

@RunWith(RobolectricTestRunner::class)
class GpsRestartWorkerTest {

    private val app = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * runWork returns once the work has finished, or once it has run and gone back to ENQUEUED, as
     * a retry leaves it.
     */
    private fun check() = runWork(OneTimeWorkRequestBuilder<GpsRestartWorker>().build())

    private fun launchTracking() {
        dartCall(launchMainActivity(), "setActiveTracking", mapOf("willTrack" to true))
        app.clearStartedServices()
    }

    @Test
    fun startsTheTrackingServiceWhileTheFlagIsSet() {
        launchTracking()
        assertEquals(State.SUCCEEDED, check().state)
        val started = app.nextStartedService
        assertEquals(LocationForegroundService::class.java.name, started.component!!.className)
        assertEquals(LocationForegroundService.ACTION_START_TRACKING, started.action)
    }

    @Test
    fun skipsWhileTheFlagIsUnset() {
        launchMainActivity()
        app.clearStartedServices()
        assertEquals(State.SUCCEEDED, check().state)
        // With the flag never set, the worker still succeeds but starts no service.
        assertNull(app.nextStartedService)
    }

    /** Android refusing the start, as it does for a foreground service started from the background. */
    @Implements(className = "android.app.ContextImpl")
    class RefusingContextImpl : ShadowContextImpl() {
        @Implementation
        override fun startForegroundService(service: Intent?): ComponentName? = throw IllegalStateException("not allowed")
    }

    @Test
    @Config(shadows = [RefusingContextImpl::class])
    fun retriesWhenTheStartIsRefused() {
        launchTracking()
        val info = check()
        assertEquals(State.ENQUEUED, info.state)
        // One attempt ran, and the refused start led to a retry, not a failure.
        assertEquals(1, info.runAttemptCount)
    }
}
