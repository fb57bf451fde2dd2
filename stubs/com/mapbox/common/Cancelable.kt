// Stand-in for com.mapbox.common.Cancelable, which is not served here: only what the code calls.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
