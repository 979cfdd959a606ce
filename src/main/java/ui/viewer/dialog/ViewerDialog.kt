/*
 * Shows a list of folder items in a swipeable pager dialog, with a header for the current file, a
 * close button and an options menu. In onCreate, the arguments seed a ViewerPresenter with the
 * opened file and the item list. In onViewCreated, ShowItemsAction fills the pager at that file's
 * index. Each page change updates the presenter's positions and current file, then runs the header
 * and page-stop actions. File operations arrive through FileActionListener and are passed on to
 * the parent fragment when it implements that interface.
 */
package ui.viewer.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.browser.folder.FileActionListener
import app.browser.folder.FolderContentOptionsDialog
import app.model.viewer.ViewerViewModel
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.viewer.pager.FilePagerAdapter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import com.google.android.material.button.MaterialButton

/**
 * Acts as the presenter's view and as the click handler for both buttons. It is also a
 * FileActionListener that relays each file action to the parent fragment.
 */
class ViewerDialog : BaseFragment2(), ViewerView, View.OnClickListener, FileActionListener {
    companion object {
        /**
         * Stored as the previous position the first time a page is selected, before any position
         * has been recorded.
         */
        const val FIRST_PAGE = 0
    }

    /**
     * Set from outside the class; if it is null in onViewCreated, the title does not follow
     * fileName changes.
     */
    var viewModel: ViewerViewModel? = null

    override fun createPresenter(): BasePresenter = ViewerPresenter()

    override fun getLayoutId() = R.layout.dialog_viewer

    override fun isFullScreen() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Relies on onCreate having already stored the current file and items in the presenter,
     * because ShowItemsAction reads both to fill the pager at the file's index.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.bClose).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bOptions).setOnClickListener(this)
        (presenter as ViewerPresenter).let { it.runWhenViewAttached(ShowItemsAction(it)) }
        // The view model's fileName can overwrite the name that showFileHeader sets; the observer
        // is bound to this fragment as its lifecycle owner.
        viewModel?.fileName?.observe(this) { name ->
            requireView().findViewById<TextView>(R.id.tvContentName).text = name
        }
        val pager = requireView().findViewById<ViewPager>(R.id.vpViewer)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Example: with previousPosition -1, selecting page 2 gives previous 0 and current 2.
            // Moving on to page 3 then gives previous 2 and current 3, so ShowPageAction releases
            // page 2.
            override fun onPageSelected(position: Int) {
                val viewerPresenter = presenter as ViewerPresenter
                // Remember the page that was left so it can be stopped
                val pos = if (viewerPresenter.previousPosition < 0) {
                    FIRST_PAGE
                } else {
                    viewerPresenter.currentPosition
                }
                viewerPresenter.previousPosition = pos
                viewerPresenter.currentPosition = position
                // Every pager item must be a BaseFileItemModel; any other item at this position
                // makes the cast throw ClassCastException.
                viewerPresenter.setCurrentFile(viewerPresenter.items[position] as BaseFileItemModel)
                // The header switches to the new file first, and then the page that was left is
                // released.
                viewerPresenter.runWhenViewAttached(ShowHeaderAction(viewerPresenter))
                viewerPresenter.runWhenViewAttached(ShowPageAction(viewerPresenter))
            }
        })
    }

    /**
     * Moves KEY_FILE_MODEL and KEY_ITEMS from the arguments into the presenter. Both must be
     * present, or the casts throw, and the list's element type is not checked. With no arguments,
     * nothing is stored and the presenter's lateinit fields stay unset.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialog)
        val args = arguments
        args?.let {
            val currentFile = it.get("KEY_FILE_MODEL") as BaseFileItemModel
            val items = it.get("KEY_ITEMS") as ArrayList<BaseFolderContentItemModel>
            val viewerPresenter = presenter as ViewerPresenter
            viewerPresenter.setCurrentFile(currentFile)
            viewerPresenter.items = items
            // Shows the opened file in the header before any page has been selected.
            viewerPresenter.runWhenViewAttached(ShowHeaderAction(viewerPresenter))
        }
    }

    /**
     * Builds a new adapter on every call, then jumps straight to the opened file's page without a
     * smooth scroll.
     */
    override fun showItems(position: Int, items: ArrayList<BaseFolderContentItemModel>) {
        val adapter = FilePagerAdapter(childFragmentManager, items)
        requireView().findViewById<ViewPager>(R.id.vpViewer).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.vpViewer).setCurrentItem(position, false)
    }

    override fun showFileHeader(iconRes: Int, fileName: String) {
        requireView().findViewById<AppCompatImageView>(R.id.ivFolderContentIcon).setImageResource(iconRes)
        requireView().findViewById<TextView>(R.id.tvContentName).text = fileName
    }

    /**
     * Gets the page fragment from the adapter and releases its viewer; when the viewer is null,
     * nothing happens.
     */
    override fun stopPage(position: Int) {
        val pager = requireView().findViewById<ViewPager>(R.id.vpViewer)
        val adapter = pager.adapter as FilePagerAdapter
        adapter.getItem(position).viewer?.release()
    }

    /**
     * Each FileActionListener method from here on forwards to getListener() and does nothing when
     * the parent fragment is not a listener.
     */
    override fun renameFile(baseFileItemModel: BaseFileItemModel) {
        getListener()?.renameFile(baseFileItemModel)
    }

    override fun deleteFiles(items: List<BaseFileItemModel>) {
        getListener()?.deleteFiles(items)
    }

    /**
     * Unlike the other actions, moving files also closes this dialog after forwarding.
     */
    override fun moveFiles(items: List<BaseFileItemModel>) {
        getListener()?.moveFiles(items)
        dismiss()
    }

    override fun downloadFile(baseFileItemModel: BaseFileItemModel) {
        getListener()?.downloadFile(baseFileItemModel)
    }

    override fun openItem(baseFileItemModel: BaseFileItemModel) {
        getListener()?.openItem(baseFileItemModel)
    }

    override fun openFile(baseFileItemModel: BaseFileItemModel) {
        getListener()?.openFile(baseFileItemModel)
    }

    override fun shareFiles(fileList: List<BaseFileItemModel>) {
        getListener()?.shareFiles(fileList)
    }

    override fun showSecuredFile(securedFileItemModel: ExtStorageSecuredFileItemModel) {
        getListener()?.showSecuredFile(securedFileItemModel)
    }

    override fun showUnsecuredFile(unsecuredFileItemModel: ExtStorageUnsecuredFileItemModel) {
        getListener()?.showUnsecuredFile(unsecuredFileItemModel)
    }

    override fun showSearchResult(searchFileItemModel: SearchFileItemModel) {
        getListener()?.showSearchResult(searchFileItemModel)
    }

    override fun showFileDetails(treasureFileItemModel: TreasureFileItemModel) {
        getListener()?.showFileDetails(treasureFileItemModel)
    }

    override fun showFiles(fileList: List<BaseFileItemModel>) {
        getListener()?.showFiles(fileList)
    }

    override fun showTreasureFiles(items: ArrayList<TreasureFileItemModel>) {
        getListener()?.showTreasureFiles(items)
    }

    override fun showAllFiles(items: List<BaseFileItemModel>) {
        getListener()?.showAllFiles(items)
    }

    /**
     * Looks for an options dialog already added under its class-name tag, so a tap while one is
     * present opens no second dialog.
     */
    override fun showOptionsMenu(items: ArrayList<BaseFolderContentItemModel>) {
        val alreadyAdded = childFragmentManager.findFragmentByTag(FolderContentOptionsDialog::class.java.simpleName)
        alreadyAdded ?: run {
            val dialog = FolderContentOptionsDialog()
            val bundle = Bundle()
            bundle.putSerializable("KEY_FILES", items)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, FolderContentOptionsDialog::class.java.simpleName)
        }
    }

    /**
     * Only the parent fragment is checked, so a hosting activity is never used as the listener.
     */
    fun getListener(): FileActionListener? {
        val target = parentFragment
        if (target is FileActionListener)
            return target
        return null
    }

    /**
     * bOptions goes through the presenter so the menu opens for the current file; clicks on any
     * other id are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.bClose -> dismiss()
            R.id.bOptions -> (presenter as ViewerPresenter).let { it.runWhenViewAttached(OpenOptionsAction(it)) }
        }
    }
}
