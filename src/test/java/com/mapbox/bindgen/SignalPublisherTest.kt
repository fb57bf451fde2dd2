/*
 * Checks that SignalPublisher.create turns a callback registration into a flow. Values passed to
 * the callback reach the collector, and ending collection calls the returned Cancelable. An
 * exception from the registration ends collection with that exception, while one thrown by cancel
 * does not reach the collector.
 */
package com.mapbox.bindgen

import com.mapbox.common.Cancelable

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SignalPublisherTest {

    @Test
    fun valuesReachTheCollectorAndEndingCollectionCancels() {
        var cancelled = false
        val flow = SignalPublisher.create<Int> { callback ->
            callback(1)
            callback(2)
            Cancelable { cancelled = true }
        }
        // take(2) ends collection after the second value, which is what must trigger the cancel.
        assertEquals(listOf(1, 2), runBlocking { flow.take(2).toList() })
        assertEquals(true, cancelled)
    }

    @Test
    fun aFailingRegistrationEndsTheFlowWithItsErrorAndAFailingCancelIsIgnored() {
        val failing = SignalPublisher.create<Int> { throw IllegalStateException("register failed") }
        val error = assertThrows(IllegalStateException::class.java) { runBlocking { failing.toList() } }
        assertEquals("register failed", error.message)

        val badCancel = SignalPublisher.create<Int> { callback ->
            callback(7)
            Cancelable { throw IllegalStateException("cancel failed") }
        }
        assertEquals(7, runBlocking { badCancel.first() })
    }
}
