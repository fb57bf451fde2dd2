package ca.brivator.brivator_mobile

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper

import androidx.startup.AppInitializer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Clears what WorkManager and androidx.startup keep in statics, which a new process has not. */
fun newProcess() {
    for ((type, field) in listOf(
        WorkManagerImpl::class.java to "sDefaultInstance",
        WorkManagerImpl::class.java to "sDelegatedInstance",
        AppInitializer::class.java to "sInstance"
    )) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
}

/** As Android does: the manifest's providers (WorkManager's start-up), then its launcher activity. */
fun launchMainActivity(): MainActivity {
    newProcess()
    val app = RuntimeEnvironment.getApplication()
    val packageManager = app.packageManager
    packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
    val launch = packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
}

/** Sends [method] over ca.brivator/bg_gps as the Dart side does, and returns the reply. */
fun dartCall(activity: MainActivity, method: String, arguments: Any?): String {
    var reply = "no reply"
    activity.flutterEngine!!.dartExecutor.binaryMessenger.send(
        "ca.brivator/bg_gps",
        MethodCall(method, arguments),
        object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success($result)" }
            override fun notImplemented() { reply = "notImplemented" }
        }
    )
    return reply
}

/** Enqueues [request] with the app's WorkManager, which starts workers on the main thread. */
fun runWork(request: WorkRequest): WorkInfo {
    val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    workManager.enqueue(request)
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        val info = workManager.getWorkInfoById(request.id).get()!!
        if (info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0) return info
        Thread.sleep(10)
    }
    error("the work did not run")
}
