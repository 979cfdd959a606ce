/*
 * Runs the app once under Robolectric as a standalone program rather than a test. main runs the
 * Launch class through JUnitCore, prints any failure traces and exits with 0 or 1. Before the app
 * is created, Launch starts a stub server, points the app's hosts and websocket at it through
 * system properties and installs the key store. It then starts the launcher activity and follows
 * at most one activity that it starts. It prints the activity, its fragments and the visible
 * texts, and saves a drawing of the final screen as a PNG.
 */
package cloud.elnovik.treasure

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.stub.server.StubServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * The start: runs the app as Android would, with Robolectric as its host. Not a test; the README's
 * start command runs [main], which hosts [Launch] in JUnit's runner.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // JUnitCore runs the class in-process with Robolectric's runner, so main can read the
        // result and set the exit code from it.
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * NATIVE graphics makes draw produce real pixels, and the qualifiers fix the screen at 360 by 720
 * dp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Launch {
    companion object {
        private val server = StubServer()

        // Before App.onCreate: every host of the app is the stub server, and the key store is the stand-in.
        @BeforeClass
        @JvmStatic
        fun hosts() {
            val url = server.start(0).url()
            // One server answers for the API and for every provider host, each through its own
            // treasure.<name>.url property.
            listOf("api", "googledrive", "dropbox", "box.api", "box.upload").forEach { System.setProperty("treasure.$it.url", url) }
            // replaceFirst changes only the leading http, so an http address becomes ws and an
            // https one wss, with ws/v1/ appended.
            System.setProperty("treasure.websocket.url", url.replaceFirst("http", "ws") + "ws/v1/")
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent names the activity Android would open for the app's icon.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        show(activity)
        // Idles the main looper for 3 s, so an activity that the first one starts after a delay is
        // recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next: Intent? = shadowOf(activity).nextStartedActivity
        // Only one hop is followed; an activity started by the second activity is not opened.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
            ShadowLooper.idleMainLooper()
            show(activity)
        }
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps the bitmap size valid when the decor view reports a width or
        // height of 0.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path can be set through the start.png property and defaults to target/start.png; its
        // folder is created if missing.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.parentFile?.mkdirs()
        // use closes the stream once the PNG is written; for PNG the quality value 100 is ignored.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as ${png.absolutePath}")
    }

    private fun show(activity: Activity) {
        println("Activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { host ->
            println("Fragment: ${host.javaClass.name}")
            host.childFragmentManager.fragments.forEach { println("Fragment: ${it.javaClass.name}") }
        }
        texts(activity.window.decorView)
    }

    private fun texts(view: View) {
        // A view that is not visible ends the walk for its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // EditText is matched first because it is also a TextView; fields print even when empty,
        // plain texts only when not blank.
        when (view) {
            is EditText -> println("Field: hint \"${view.hint ?: ""}\" text \"${view.text}\"")
            is TextView -> if (view.text.isNotBlank()) println("Text: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
