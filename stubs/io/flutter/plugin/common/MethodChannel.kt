// Stand-in for Flutter's method channels, which are not served here: the messenger keeps the
// handler that a channel sets and hands it the calls that the Dart side sends, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /** What the Dart side does: delivers [call] on [channel]; the reply goes to [result]. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers.getValue(channel).onMethodCall(call, result)
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.setMethodCallHandler(name, handler)
    }
}
