/*
 * Checks that BrivaTorWidgetProvider fills each widget's three text views from the
 * HomeWidgetPreferences shared preferences. The first test creates two widgets, stores the three
 * keys, then broadcasts an update for those ids to the provider. The second reads a new widget
 * with nothing stored.
 */
package ca.brivator.brivator_mobile

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrivaTorWidgetProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Reads the name, pickup time and status, in that order, from the views Robolectric last
     * applied to widget [id]; the !! fails the test if a view is missing.
     */
    private fun texts(id: Int) = listOf(R.id.widget_child_name, R.id.widget_pickup_time, R.id.widget_status)
        .map { widgets.getViewFor(id).findViewById<TextView>(it)!!.text.toString() }

    @Test
    fun updateShowsHomeWidgetPreferencesOnEveryWidget() {
        val ids = widgets.createWidgets(BrivaTorWidgetProvider::class.java, R.layout.brivator_widget, 2)
        app.getSharedPreferences("HomeWidgetPreferences", 0).edit().putString("widget_child_name", "Léa")
            .putString("widget_pickup_time", "15:30").putString("widget_status", "En route").commit()
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(ComponentName(app, BrivaTorWidgetProvider::class.java))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
        // sendBroadcast only queues the intent; idling the main looper delivers it to the provider
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        for (id in ids) assertEquals(listOf("Léa", "15:30", "En route"), texts(id))
    }

    @Test
    fun unsetValuesShowADashAndBlanks() {
        val id = widgets.createWidget(BrivaTorWidgetProvider::class.java, R.layout.brivator_widget)
        // With no preferences stored, the name shows a dash and the pickup time and status stay
        // empty.
        assertEquals(listOf("—", "", ""), texts(id))
    }
}
