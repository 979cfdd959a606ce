/*
 * Shows the details of one storage item received in the arguments under "KEY_FILE": its name,
 * type, size, icon, thumbnail, tags and sharing state. onCreate hands the item to
 * FileDetailsInfoPresenter, and onViewCreated then fills the static fields and calls
 * loadFileDetails, whose callbacks drive the progress, thumbnail, tags and retry views. Tapping
 * the share chip fetches the current shares and opens SharedMembersDialog, and Get link opens
 * PublicSharingFragment. Changes those dialogs report through MemberDialogListener and
 * ShareAccessListener go to the parent fragment when it implements FileDetailsInfoListener.
 * onCreate must run before onViewCreated, because baseFileItemModel is lateinit and is read there.
 */
package app.browser.fileinfo

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.view.get
import app.signin.presenter.BaseFragment
import app.signin.presenter.BaseView.Companion.setVisible
import app.share.PublicSharingFragment
import app.share.ShareAccessListener
import app.sharing.members.dialog.MemberDialogListener
import app.sharing.members.dialog.SharedMembersDialog
import app.sharing.members.dialog.ShareFilePresenter
import app.files.usecase.GetStorageFileUseCase
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import cloud.elnovik.treasure.ui.view.ShareChipView
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView

class FileDetailsInfoFragment : BaseFragment(), FileDetailsInfoView, View.OnClickListener,
    MemberDialogListener, ShareAccessListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_file_details_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        requireView().findViewById<MaterialButton>(R.id.bShowMore).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bRetry).setOnClickListener(this)
        requireView().findViewById<ShareChipView>(R.id.rlShareIcon).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bGetLink).setOnClickListener(this)
        // treasureFileItem is set only for TreasureFileItemModel items. For any other item it
        // stays null, so onClick skips the share fetch and the Get link dialog.
        val presenter = this@FileDetailsInfoFragment.presenter as FileDetailsInfoPresenter
        if (presenter.baseFileItemModel is TreasureFileItemModel) {
            presenter.treasureFileItem = presenter.baseFileItemModel as TreasureFileItemModel
        }
        presenter.runWhenViewAttached {
            showFileName((presenter.baseFileItemModel.name))
            showFileType(presenter.baseFileItemModel.ext)
            showFileSize(presenter.baseFileItemModel.sizeFormatted)
            showDefaultIcon(presenter.baseFileItemModel.bigImageRes)
            if (presenter.baseFileItemModel is TreasureFileItemModel) {
                val treasureFileItemModel = presenter.baseFileItemModel as TreasureFileItemModel

                // The chip is filled only when the item is already shared with someone.
                // showSharedMembers also hides the chip for an empty list.
                if(treasureFileItemModel.sharedWith.isNotEmpty()){
                    showSharedMembers(treasureFileItemModel.sharedWith)
                }
                // Get link is offered only for items shared by you whose public link is on.
                if(treasureFileItemModel.shared){
                    showSharedMembers(treasureFileItemModel.sharedWith)
                    setGetLinkVisible(treasureFileItemModel.publicShare.enabled && (treasureFileItemModel.shared))
                }
            }
        }

        // Runs after the static fields are queued. It resets the loading views and starts the
        // preview request that supplies the thumbnail and tags.
        presenter.loadFileDetails()
    }

    /**
     * The tag lookup keeps repeated taps from stacking a second sheet while one is still attached.
     */
    override fun showFileActionDialog(treasureFileItemModel: TreasureFileItemModel) {
        if (childFragmentManager.findFragmentByTag(PublicSharingFragment::class.java.simpleName) == null) {
            val publicSharingFragment = PublicSharingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("KEY_FILE", treasureFileItemModel)
                }
            }
            publicSharingFragment.show(
                childFragmentManager,
                PublicSharingFragment::class.java.simpleName
            )
        }
    }

    override fun setTagsVisible(visible: Boolean) {
        requireView().findViewById<TableLayout>(R.id.tableTags).setVisible(visible)
    }

    override fun setRetryVisible(visible: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bRetry).setVisible(visible)
    }

    override fun showFileSize(fileSize: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvFileSize).text = fileSize
    }

    override fun setGetLinkVisible(visible: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bGetLink).setVisible(visible)
    }

    override fun showFileName(fileName: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvFileName).text = fileName
    }

    /**
     * Uses the members just fetched by ShareCallback. They are copied into both currentShares and
     * shares of the dialog's presenter, and the dialog is created in file mode with
     * KEY_FETCH_FROM_SERVER false and KEY_HANDLE_UPDATES true.
     */
    override fun showShareMembersDialog(
        members: List<ShareWithModel>,
        fileModel: TreasureFileItemModel
    ) {
        // Skipped when a dialog with this tag is already attached, so a second fetch does not open
        // a duplicate.
        if (childFragmentManager.findFragmentByTag(SharedMembersDialog::class.java.simpleName) == null) {
            val dialog = SharedMembersDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "KEY_FILE_MODEL",
                        fileModel
                    )
                    putBoolean("KEY_FETCH_FROM_SERVER", false)
                    putBoolean("KEY_HANDLE_UPDATES", true)
                }
                isFileMode = true
                (this.presenter as ShareFilePresenter).apply {
                    fileItemModel = fileModel
                    currentShares.addAll(members)
                    shares.addAll(members)

                }
            }
            dialog.show(
                childFragmentManager, SharedMembersDialog::class.java.simpleName
            )
        }
    }

    /**
     * The full-screen overlay and the show-more spinner are always toggled together, here and in
     * showProgress.
     */
    override fun hideProgress() {
        requireView().findViewById<FrameLayout>(R.id.fmProgress).setVisible(false)
        requireView().findViewById<ProgressBar>(R.id.pbShowMore).setVisible(false)
    }

    override fun setShowMoreVisible(visible: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.bShowMore).setVisible(visible)
    }

    override fun createPresenter(): FileDetailsInfoPresenter {
        return FileDetailsInfoPresenter()
    }

    /**
     * Stays null unless the parent fragment implements FileDetailsInfoListener. The safe calls
     * below then make notifications no-ops.
     */
    private var listener : FileDetailsInfoListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no parent fragment, the is-check fails and listener stays null.
        parentFragment.let {
            if(it is FileDetailsInfoListener){
                listener= it
            }
        }
    }

    override fun showProgress() {
        requireView().findViewById<FrameLayout>(R.id.fmProgress).setVisible(true)
        requireView().findViewById<ProgressBar>(R.id.pbShowMore).setVisible(true)
    }

    override fun showFileType(fileType: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvFileType).text = fileType
    }

    override fun showDefaultIcon(icon: Int) {
        requireView().findViewById<ImageView>(R.id.ivDefault).setImageResource(icon)
    }

    /**
     * Each map entry inflates one row, with the key in the first cell and the value in the second.
     * Rows are appended to tableTags without removing earlier ones. For example, {"author": "x",
     * "year": "y"} adds two rows.
     */
    override fun showTags(tags: HashMap<String, String>) {
        tags.entries.forEach {
            val row = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_row_tag, null) as TableRow
            val textView = row[0] as TextView
            val textView1 = row[1] as TextView
            textView.text = it.key
            textView1.text = it.value
            requireView().findViewById<TableLayout>(R.id.tableTags).addView(row)
        }
    }

    /**
     * Uses view? rather than requireView, so a call that arrives after the view is gone does
     * nothing. An empty list hides the chip, and one or more names shows it.
     */
    override fun showSharedMembers(sharedMembers: List<String>) {
        view?.findViewById<ShareChipView>(R.id.rlShareIcon)?.run {
            setVisible(sharedMembers.size > 0)
            setSharees(sharedMembers)
        }
    }

    override fun showThumbnail(bitmap: Bitmap) {
        requireView().findViewById<ShapeableImageView>(R.id.ivThumbnail)
            .setImageBitmap(bitmap)
    }

    override fun onExpiryUpdated(expiry: String, index: Int) {

    }

    /**
     * The Get link button follows the new public-access state, and the parent is told the details
     * changed.
     */
    override fun onAccessChanged(enabled: Boolean, index: Int) {
        requireView().findViewById<MaterialButton>(R.id.bGetLink).setVisible(enabled)
        showMessage(index)
        listener?.onDetailsUpdated(true)
    }

    /**
     * Rebuilds the chip from the presenter's last fetched sharedMembers, minus every entry whose
     * username equals the removed email. For example, [a@x, b@x] with b@x removed shows only a@x.
     * The presenter list itself is not modified.
     */
    override fun onMemberRemoveRequested(id: Int, email: String) {
        listener?.onDetailsUpdated(true)
        (presenter as FileDetailsInfoPresenter).apply {
            val membersList = mutableListOf<ShareWithModel>()

            sharedMembers.forEach {
                if(it.username != email){
                    membersList.add(it)
                }
            }

            val members = mutableListOf<String>()
            membersList.forEach {
                members.add(it.username)
            }
            runWhenViewAttached {
                showSharedMembers(members)
            }
        }
    }

    /**
     * get returns an untyped value, so the item is cast to BaseFileItemModel. A value of another
     * type throws ClassCastException, and a missing key leaves baseFileItemModel uninitialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            get("KEY_FILE")?.run {
                (presenter as FileDetailsInfoPresenter).baseFileItemModel = this as BaseFileItemModel
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bShowMore -> {
                // Show more only reveals the tags table. The rows were already added by showTags.
                requireView().findViewById<MaterialButton>(R.id.bShowMore).setVisible(false)
                requireView().findViewById<TableLayout>(R.id.tableTags).setVisible(true)
            }
            R.id.bRetry -> {
                (presenter as FileDetailsInfoPresenter).loadFileDetails()
            }
            // Fetches the shares only when the item has a storageUuid. ShareCallback(true) later
            // hides the progress and opens the members dialog.
            R.id.rlShareIcon -> {
                (presenter as FileDetailsInfoPresenter).run {
                    treasureFileItem?.also { fileItem ->
                        fileItem.storageUuid?.let { storageUuid ->
                            getShareUseCase.execute(
                                ShareCallback(true),
                                GetStorageFileUseCase.Params(storageUuid, fileItem.uuid)
                            )
                        }
                    }
                    runWhenViewAttached {
                        showProgress()
                    }
                }
            }
            // Opens the public sharing sheet for the current item. Nothing happens when
            // treasureFileItem is null.
            R.id.bGetLink -> {
                (presenter as FileDetailsInfoPresenter).run {
                    runWhenViewAttached {
                        treasureFileItem?.let {
                            showFileActionDialog(it)
                        }
                    }
                }
            }
        }
    }
}
