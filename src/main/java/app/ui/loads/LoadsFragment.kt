/*
 * Shows a full-screen dialog with two tabbed pages of transfers, downloads at index 0 and uploads
 * at index 1, driven by a LoadsPresenter. Once the view exists it starts three presenter use
 * cases: transfer counts come back through showLoads, which builds the pager and picks the
 * starting tab, and the two completion flags come back through updateClearButton. The clear button
 * asks for confirmation and then runs the clear use case for the visible tab. Only a finished
 * uploads clear is passed on, to a parent fragment that implements UploadsClearedListener.
 */
package app.ui.loads

import android.app.AlertDialog
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.storage.folder.presenter.FolderPresenter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_loads.*

class LoadsFragment : BaseFragment2(), LoadsView, View.OnClickListener {
    // Set only in onAttach when the parent fragment implements the interface; otherwise it stays
    // null and onClearComplete does nothing.
    private var uploadsClearedListener: UploadsClearedListener? = null
    companion object {
        /**
         * Casts the base presenter, which holds because createPresenter returns a LoadsPresenter;
         * any other presenter type would throw ClassCastException here.
         */
        private fun LoadsFragment.requirePresenter(): LoadsPresenter {
            return this.presenter as LoadsPresenter
        }
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (parentFragment is UploadsClearedListener) {
            uploadsClearedListener = parentFragment as UploadsClearedListener
        }
    }
    override fun createPresenter(): BasePresenter {
        return LoadsPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_loads
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because a DialogFragment style must be applied before its dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialogWithBg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack.setOnClickListener(this)
        bClear.setOnClickListener(this)
        // With swiping off, pages change only through setCurrentItem or the tabs wired up in
        // showLoads.
        vpLoads.isUserInputEnabled = false
        vpLoads.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The presenter keeps both completion flags, so each page change re-evaluates the
                // clear button for the tab now shown.
                this@LoadsFragment.requirePresenter().notifyStateChanged()
            }
        })
        val presenter = this.requirePresenter()
        // Results return through the presenter's inner observers, which call showLoads and
        // updateClearButton on this view.
        presenter.getAmountOfLoadsUseCase.execute(presenter.AmountOfLoadsObserver(), null)
        presenter.downloadsCompletedUseCase.execute(presenter.DownloadsCompletedObserver(), null)
        presenter.uploadsCompletedUseCase.execute(presenter.UploadsCompletedObserver(), null)
    }

    override fun updateClearButton(downloadsCompleted: Boolean, uploadsCompleted: Boolean) {
        // Enabled only when the visible tab's own flag is true; e.g. on tab 1 with downloads done
        // and uploads not done, the button is disabled.
        bClear.isEnabled = (vpLoads.currentItem == 0 && downloadsCompleted)
                || (vpLoads.currentItem == 1 && uploadsCompleted)
    }

    override fun showLoads(downloadsCount: Int, uploadsCount: Int, loadTypes: List<LoadType>) {
        // Each call builds a new adapter and mediator; tab order follows loadTypes, which the
        // presenter supplies as downloads then uploads.
        vpLoads.adapter = LoadsPagerAdapter(this, loadTypes)
        TabLayoutMediator(tabLayoutLoads, vpLoads) { tab, position ->
            tab.text = loadTypes[position].name
        }.attach()

        // With no downloads but some uploads, e.g. counts 0 and 3, the screen opens on the uploads
        // tab.
        if(downloadsCount == 0 && uploadsCount > 0) {
            vpLoads.setCurrentItem(1, true)
        }

        // The operation that opened this screen selects the matching tab
        (arguments?.getInt("key_operation"))?.let {
            // The stored int is taken as a TransferType ordinal and is checked after the count
            // rule, so it wins: DOWNLOAD returns to tab 0 even when there are no downloads, and
            // other types leave the tab unchanged.
            val transferType = FolderPresenter.TransferType.values()[it]

            if (transferType == FolderPresenter.TransferType.DOWNLOAD) {
                vpLoads.setCurrentItem(0, true)
            } else if(transferType == FolderPresenter.TransferType.UPLOAD) {
                vpLoads.setCurrentItem(1, true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClearComplete() {
        // Reached only from the presenter's uploads clear callback.
        uploadsClearedListener?.onUploadsCleared()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> dismiss()

            R.id.bClear -> {
                // Title, message and action each follow the tab shown at the time, and currentItem
                // is read again when the positive button is pressed.
                AlertDialog.Builder(requireContext())
                        .setTitle(if(vpLoads.currentItem == 0) {
                            R.string.clear_downloads_title
                        } else {
                            R.string.clear_uploads_title
                        })
                        .setMessage(if(vpLoads.currentItem == 0) {
                            R.string.clear_downloads_descr
                        } else {
                            R.string.clear_uploads_descr
                        })
                        .setNeutralButton(R.string.cancel, null)
                        .setPositiveButton(R.string.menu_clear_filter) {dialog, which ->
                            if(vpLoads.currentItem == 0) {
                                val presenter = this.requirePresenter()
                                presenter.clearDownloadsUseCase.execute(presenter.ClearDownloadsCallback(), null)
                            } else {
                                val presenter = this.requirePresenter()
                                presenter.clearUploadsUseCase.execute(presenter.ClearUploadsCallback(), null)
                            }
                        }
                        .show()
            }
        }
    }
}
