package ca.brivator.brivator_mobile

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The app's start (README: mvn test -Dtest=LaunchApp): launches MainActivity with the log on
 * stdout; with -DwillTrack=true|false it also sends setActiveTracking as the Dart side would.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val activity = launchMainActivity()
        System.getProperty("willTrack")?.let {
            val reply = dartCall(activity, "setActiveTracking", mapOf("willTrack" to it.toBoolean()))
            println("setActiveTracking replied $reply")
        }
    }
}
