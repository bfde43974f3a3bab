package com.lorrenia.quasato

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.stubserver.api.ApiStubServer
import com.lorrenia.stubserver.gateway.GatewayStubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (see README, "Starting the program"): under Robolectric, the Application named
 * in the manifest is created, then the launcher activity (or the activity class / link given as
 * -Dstart=...) is started; the main looper runs with its posted delays, the screens that get started
 * are followed, and the texts of the screen on top and of its open dialogs are printed and drawn to
 * target/start-screen.png. Not a test: surefire's default run skips it by its name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {

    /** The stand-in servers of stubs/server, on this machine; the app's test-URL setting points at the HTTP one. */
    private fun startStandInServers() {
        val api = ApiStubServer(AppConfig.current.signKey).start()
        val gateway = GatewayStubServer().start().usersOf(api)
        api.setSetting("gateway.addr", gateway.address())
        AppSettings.testUrl = api.url()
        println("HTTP API stand-in at ${api.url()}, gateway stand-in at ${gateway.address()}")
    }

    @Test
    fun start() {
        startStandInServers()
        val app = RuntimeEnvironment.getApplication()
        val arg = System.getProperty("start")?.trim().orEmpty()
        val first = when {
            arg.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            arg.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(arg))
            else -> Intent().setClassName(app, arg)
        }
        var top = launch(app, first) ?: return println("Nothing in the app opens $arg")
        repeat(10) {
            runLooper()
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            top = launch(app, next) ?: top
        }
        runLooper()
        report(top)
    }

    /** Starts the activity the intent names or resolves to; null for an outside target (browser). */
    private fun launch(app: Application, intent: Intent): Activity? {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { android.content.ComponentName(it.packageName, it.name) }
        if (component == null || component.packageName != app.packageName) {
            println("-> opens outside the app: ${intent.action} ${intent.data}")
            return null
        }
        println("-> starts ${component.className}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        return Robolectric.buildActivity(type, Intent(intent).setComponent(component)).setup().get()
    }

    /** Runs the main looper, delays included, letting background work post back. */
    private fun runLooper() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }

    private fun report(activity: Activity) {
        println("== screen: ${activity.javaClass.name}" + if (activity.isFinishing) " (finished)" else "")
        val decor = activity.window.decorView
        texts(decor).forEach { println("  $it") }
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        for (d in dialogs) {
            println("== dialog")
            texts(d.window!!.decorView).forEach { println("  $it") }
        }
        screenshot(decor, dialogs)
    }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    private fun screenshot(decor: View, dialogs: List<Dialog>) {
        val w = decor.width.coerceAtLeast(1)
        val h = decor.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (d in dialogs) {
            val v = d.window!!.decorView
            canvas.drawARGB(0x80, 0, 0, 0)
            canvas.save()
            canvas.translate((w - v.width) / 2f, (h - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        val file = File(System.getProperty("user.dir"), "target/start-screen.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: $file")
    }
}
