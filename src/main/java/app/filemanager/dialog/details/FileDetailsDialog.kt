/*
 * Shows a file's details as a dialog with a tab strip over a ViewPager2, whose pages come from
 * DetailsPagerAdapter. onCreate must run first: it takes the file from the "KEY_FILE" argument,
 * passes it to the presenter and picks one or two tabs. onViewCreated then uses those values to
 * build the adapter and the tab titles. Child pages report edits through onDetailsUpdated, and the
 * back arrow passes that flag to a parent fragment implementing FileDetailsListener before the
 * dialog dismisses.
 */
package app.filemanager.dialog.details

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.fileinfo.FileDetailsInfoListener
import app.signin.presenter.BaseFragment2
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView

class FileDetailsDialog : BaseFragment2(),
    FileDetailsView, FileDetailsInfoListener, View.OnClickListener {


    override fun getLayoutId() = R.layout.dialog_file_details
    override fun isFullScreen() = false

    var pagerAdapter: FragmentStateAdapter? = null

    var listener: FileDetailsListener? = null
    lateinit var fileItem: BaseFileItemModel
    /**
     * Kept in step with tabTitles by onCreate, so every pager position has a title.
     */
    var tabCount: Int = 2
    var tabTitles: Array<String>? = null

    /**
     * Set by onDetailsUpdated and reported to the parent only when the back arrow is pressed.
     */
    var hasChanges: Boolean = false

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.ivBack)
            .setOnClickListener(this)

        // Uses the file and tab count chosen in onCreate.
        pagerAdapter = DetailsPagerAdapter(this, tabCount, fileItem)
        requireView().findViewById<ViewPager2>(R.id.vpDetails).adapter = pagerAdapter

        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tlDetails),
            requireView().findViewById<ViewPager2>(R.id.vpDetails)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.setText(tabTitles?.get(position))
        }.attach()

        presenter.run {
            runWhenViewAttached {
                // "this" is the presenter; the plain name "view" would be the parameter above
                this.view?.showTitle(fileItem.name)
            }
        }
    }

    override fun showTitle(title: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvTitle)
            .text = title
    }

    override fun onDetailsUpdated(hasChanges: Boolean) {
        this.hasChanges = hasChanges
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is FileDetailsListener) listener =
            parentFragment as FileDetailsListener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                listener?.onDetailsClosed(hasChanges)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Narrows the base class's presenter to FileDetailsPresenter with a cast.
     */
    override val presenter: FileDetailsPresenter
        get() = super.presenter as FileDetailsPresenter

    override fun createPresenter(): FileDetailsPresenter {
        return FileDetailsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.FullScreenAnimDialogWithBg)

        // fileItem is lateinit, so without a "KEY_FILE" argument the check below throws when it
        // reads the property.
        arguments?.get("KEY_FILE")?.let {
            fileItem = it as BaseFileItemModel
            (presenter as FileDetailsPresenter).fileItem = fileItem
        }

        // A shared file with a non-empty efk gets only the Details tab. With tabCount 1 the pager
        // never creates position 1, the activity page. All other files get both the Details and
        // Activity tabs.
        if (fileItem is SharedFileItemModel && (fileItem as SharedFileItemModel).efk.isNotEmpty()) {
            tabCount = 1
            tabTitles = arrayOf(getString(R.string.details))
        } else {
            tabCount = 2
            tabTitles = arrayOf(getString(R.string.details), getString(R.string.activity))
        }
    }
}
