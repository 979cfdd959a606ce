/*
 * Shows a BaseFragment2 subclass in a plain activity and checks which dialog it uses and how it
 * drives its presenter. A recording presenter logs attach, detach and destroy, so the test can
 * compare the exact order. The default subclass opens as a bottom sheet with a toolbar above its
 * layout. The full-screen subclass opens as a plain dialog whose view is the layout alone.
 */
package app.signin.presenter

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    /**
     * Keeps the attached view and appends one event per lifecycle call; the biometric callback is
     * ignored.
     */
    class RecordingPresenter : SignInContract.Presenter<BaseView> {
        val events = mutableListOf<String>()
        override var view: BaseView? = null
        override fun attachView(mvpView: BaseView) { view = mvpView; events.add("attach") }
        override fun detachView() { view = null; events.add("detach") }
        override fun destroy() { events.add("destroy") }
        override fun onBiometricCipher(cipher: Cipher?) {}
    }

    open class SheetDialog : BaseFragment2() {
        val recorder = RecordingPresenter()
        override fun createPresenter(): BasePresenter = recorder
        /**
         * The layout is the platform's simple list item, a single TextView, so the full-screen
         * case can check the view's type.
         */
        override fun getLayoutId() = android.R.layout.simple_list_item_1
    }

    class FullScreenDialog : SheetDialog() {
        override fun isFullScreen() = true
    }

    @Test
    fun dialogAttachesItsPresenterAndClosesFromItsBar() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = SheetDialog()
        dialog.show(activity.supportFragmentManager, "sheet")
        // Idling the main looper runs the pending fragment transaction so the dialog and its view
        // exist.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.dialog is BottomSheetDialog)
        assertEquals(listOf("attach"), dialog.recorder.events)
        // The presenter must hold the fragment itself as its view.
        assertTrue(dialog.recorder.view === dialog)

        // The dialog's root view is a ViewGroup whose first child is the toolbar, and the
        // toolbar's first child is clicked to close it.
        val bar = dialog.requireView().let { it as android.view.ViewGroup }.getChildAt(0) as MaterialToolbar
        bar.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing must detach the presenter before destroying it.
        assertEquals(listOf("attach", "detach", "destroy"), dialog.recorder.events)

        val fullScreen = FullScreenDialog()
        fullScreen.show(activity.supportFragmentManager, "full")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fullScreen.dialog !is BottomSheetDialog)
        // Without the toolbar wrapper, the root view is the layout's TextView itself.
        assertTrue(fullScreen.requireView() is android.widget.TextView)
    }
}
