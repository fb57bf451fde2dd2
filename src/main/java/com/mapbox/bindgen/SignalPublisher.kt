/*
 * Wraps a callback registration that returns a Cancelable as a Flow; each collection registers
 * anew and cancels its registration when the flow closes.
 */
package com.mapbox.bindgen

import com.mapbox.common.Cancelable

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal object SignalPublisher {
    fun <Output> create(register: (callback: (Output) -> Unit) -> Cancelable): Flow<Output> {
        return callbackFlow {
            val cancelable = try {
                // trySend drops a value instead of suspending when the buffer is full or the flow
                // has closed.
                register { trySend(it) }
            } catch (e: Exception) {
                close(e)
                return@callbackFlow
            }
            awaitClose {
                try {
                    cancelable.cancel()
                } catch (e: Exception) {
                    // Failures while cancelling are ignored
                }
            }
        }
    }
}
