/*
 * Walks the app's launch path under Robolectric. The test resolves the package's launch intent,
 * builds the splash activity from it and moves the main looper clock forward in steps to time the
 * hand-over. It then builds the auth activity from the intent the splash started and checks that
 * the sign-in fragment and its fields are on show. The companion's class hooks call Launch's host
 * setup once before the tests and its stop once after them.
 */
package cloud.elnovik.treasure

import android.widget.EditText
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.auth.signIn.SignInFragment
import cloud.elnovik.treasure.ui.splash.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun hosts() = Launch.hosts()

        @AfterClass
        @JvmStatic
        fun stop() = Launch.stop()
    }

    @Test
    fun theLauncherHandsOverToTheSignInScreenAfterThreeSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        // Two seconds of looper time must start nothing, and one more second must start
        // AuthActivity, so the splash delay has to fall after 2 s and by 3 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)

        // Robolectric only records a started intent, so building AuthActivity from it continues
        // the flow by hand, and idling lets the nav host attach its start fragment.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        val host = auth.supportFragmentManager.findFragmentById(R.id.fAuthNavHost)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SignInFragment)
        assertTrue(auth.findViewById<EditText>(R.id.etSignInEmail).isShown)
        assertTrue(auth.findViewById<EditText>(R.id.etSignInPassword).isShown)
    }
}
