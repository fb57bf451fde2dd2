/*
 * Fills each home-screen widget instance with a child name, pickup time and status read from the
 * HomeWidgetPreferences store, building one RemoteViews per widget id and pushing it to the
 * AppWidgetManager on each update.
 */
package ca.brivator.brivator_mobile

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.SharedPreferences
import android.widget.RemoteViews

/**
 * BrivaTorWidgetProvider — Android home-screen widget.
 *
 * Reads data values written to the `HomeWidgetPreferences` SharedPreferences
 * and populates the widget layout on every update call.
 */
class BrivaTorWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            val prefs: SharedPreferences =
                context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            val views = RemoteViews(context.packageName, R.layout.brivator_widget)

            // A missing key gives the default and the elvis turns a stored null into the same
            // fallback, so setTextViewText never gets null; an empty store shows a dash for the
            // name and blank time and status.
            val childName  = prefs.getString("widget_child_name",  "—") ?: "—"
            val pickupTime = prefs.getString("widget_pickup_time", "") ?: ""
            val status     = prefs.getString("widget_status",      "") ?: ""

            views.setTextViewText(R.id.widget_child_name, childName)
            views.setTextViewText(R.id.widget_pickup_time, pickupTime)
            views.setTextViewText(R.id.widget_status, status)

            // Every id gets the same three values, since the keys read do not depend on the widget
            // id.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
