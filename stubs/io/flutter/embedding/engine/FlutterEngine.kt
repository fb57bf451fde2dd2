// Stand-in for Flutter's engine, which is not served here: no Dart runs; its messenger is where
// the Dart side's part (the launcher, tests) delivers calls.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
