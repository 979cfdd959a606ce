/*
 * A full-screen dialog that collects share settings for up to ten files (recipient emails as
 * chips, a custom note and an expiry date) and passes them to a parent PublicLinkView. onCreate
 * reads the fragment arguments into a ShareWithPresenter and starts a use-case call for the first
 * file. onViewCreated then wires the widgets and asks the presenter to render through
 * runWhenViewAttached. The view callbacks below keep state on the presenter: selectedFiles,
 * sharedEmails, expiryCalendar, pendingEmail, existingShares and isOwner. The bShare click gathers
 * that state into showShareDialog, which forwards it to the listener and dismisses the dialog.
 * onCreate must run before any view method, because it creates the lateinit adapter and fills the
 * presenter.
 */
package app.share

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

import app.files.usecase.GetStorageFileUseCase
import app.folder.action.list.FolderContentAdapter
import app.folder.action.list.FolderItemListener
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import app.sharing.members.dialog.MemberDialogListener
import app.sharing.members.dialog.SharedMembersDialog
import app.sharing.members.dialog.ShareFilePresenter
import app.viewer.callback.TextCallback
import ui.dialog.DatePickerDialog
import ui.dialog.OnDatePickerChangedListener

import kotlinx.android.synthetic.main.fragment_sharing_options.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/*
Sharing options view. Displays the files to be shared, custom note, users to add and expiry date.
 */
class SharingOptionsFragment : BaseFragment2(), ShareView, View.OnClickListener, TextCallback,
    OnDatePickerChangedListener, MemberDialogListener, FolderItemListener {
    /**
     * Created in onCreate and reused for the whole dialog; it is attached to rvSelectedItems only
     * by showEmptyState, which onViewCreated calls only when more than one file is selected.
     */
    internal lateinit var adapterSelectedItems: FolderContentAdapter
    /**
     * Set in onAttach and cleared in onDetach; while it is null, showShareDialog only dismisses
     * and onMemberRemoveRequested skips hideLinkLoading.
     */
    var listener: PublicLinkView? = null

    /**
     * The tag lookup keeps repeated taps from stacking a second picker; with a null calendar, null
     * day, month and year are passed, and month is Calendar's zero-based index.
     */
    override fun setExpiryDate2(calendar: Calendar?) {
        if (childFragmentManager.findFragmentByTag(DatePickerDialog::class.java.simpleName) == null) {
            val title = resources.getString(R.string.set_expire_date)
            val day = calendar?.get(Calendar.DAY_OF_MONTH)
            val month = calendar?.get(Calendar.MONTH)
            val year = calendar?.get(Calendar.YEAR)

            val datePicker = DatePickerDialog.newInstance(title, day, month, year)
            datePicker.show(childFragmentManager, DatePickerDialog::class.java.simpleName)
        }
    }

    /**
     * Switches the header between the multi-file layout (stacked icon, expandable list, arrow) and
     * the single-file layout (icon, name, top cancel and share tags); the title is a plural string
     * using the file count.
     */
    override fun showSearchResults(items: ArrayList<TreasureFileItemModel>) {
        tvTitle.text = resources.getQuantityString(R.plurals.share_files_title, items.size, items.size)
        if (items.size > 1) {
            ivFileIconMultiple.setVisibility(View.VISIBLE)
            ivFileIconMultiple.setImageResource(R.drawable.ic_multiple_files_unsecured)
            rvSelectedItems.setVisibility(View.VISIBLE)
            cbArrow.setVisibility(View.VISIBLE)
            ivFolderContentIcon.setVisibility(View.GONE)
            tvContentName.setVisibility(View.GONE)
            bTopCancel.setVisibility(View.GONE)
        } else {
            ivFolderContentIcon.setVisibility(View.VISIBLE)
            tvContentName.setVisibility(View.VISIBLE)
            bTopCancel.setVisibility(View.VISIBLE)
            showTags(items.first().sharedWith)
            val imageRes = items.first().imageRes
            ivFolderContentIcon.setImageResource(imageRes)
            val name = items.first().name
            tvContentName.text = name
            ivFileIconMultiple.setVisibility(View.GONE)
            cbArrow.setVisibility(View.GONE)
            rvSelectedItems.setVisibility(View.GONE)
            // keep only the emails the file is not shared with yet
            val presenter = presenter as ShareWithPresenter
            // Example: sharedEmails [a, b] and a file sharedWith [b] gives newList [a]; the new
            // list is stored and each remaining email is re-added as a chip only once the view is
            // attached.
            if (presenter.selectedFiles.size == 1) {
                val newList = arrayListOf<String>()
                presenter.sharedEmails.forEach { email ->
                    if (!presenter.selectedFiles.first().sharedWith.contains(email)) {
                        newList.add(email)
                    }
                }
                presenter.runWhenViewAttached { view ->
                    presenter.sharedEmails = newList
                    newList.forEach { email -> view.showMessage(email) }
                }
            }
        }
    }

    /**
     * Replaces the adapter's items wholesale, so the full redraw via notifyDataSetChanged is
     * needed.
     */
    override fun showSelectedFiles(items: ArrayList<TreasureFileItemModel>) {
        adapterSelectedItems.items = items
        adapterSelectedItems.notifyDataSetChanged()
    }

    /**
     * Adds one chip per call; bShare stays enabled only while the chip group holds at least one
     * email.
     */
    override fun showMessage(email: String) {
        chipGroupEmails.addEmail(email)
        bShare.isEnabled = chipGroupEmails.emails.isNotEmpty()
    }

    /**
     * The share icon is shown only when at least one member is given.
     */
    override fun showTags(sharedMembers: List<String>) {
        rlShareIcon.setVisible(sharedMembers.size > 0)
        rlShareIcon.setSharees(sharedMembers)
    }

    /**
     * Mutates the passed calendar, which onDateSelected also stores as presenter.expiryCalendar.
     * Formatting with the zone offset and parsing back yields the same instant, so the hint shows
     * the local date; e.g. day 2, month index 2 shows as 03/02/ followed by the year.
     */
    override fun setStartDate(date: Calendar) {
        date.set(Calendar.HOUR_OF_DAY, 15)
        date.set(Calendar.MINUTE, 59)
        date.set(Calendar.SECOND, 59)
        date.set(Calendar.MILLISECOND, 999)
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(date.time)
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // parse to local time
        val locDate = utcFormat.parse(sdf)
        val localFormatter = SimpleDateFormat("MM/dd/yyyy")

        bExpireDate.hint = localFormatter.format(locDate)
    }

    /**
     * Replaces the single-file icon with the given drawable.
     */
    override fun setProgress(@DrawableRes iconRes: Int) {
        ivFolderContentIcon.setImageResource(iconRes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter as ShareWithPresenter
        // In the multi-file case showEmptyState must come first, because it attaches the layout
        // manager and adapter that showSelectedFiles then fills.
        if (presenter.selectedFiles.size > 1) {
            presenter.runWhenViewAttached { view ->
                view.showEmptyState()
                view.showSelectedFiles(presenter.selectedFiles)
                view.showSearchResults(presenter.selectedFiles)
            }
        } else {
            presenter.runWhenViewAttached { view -> view.showSearchResults(presenter.selectedFiles) }
        }

        bAdd.setOnClickListener(this)
        bShare.setOnClickListener(this)
        bGetLink.setOnClickListener(this)
        bRemove.setOnClickListener(this)
        bCancel.setOnClickListener(this)
        bTopCancel.setOnClickListener(this)
        bExpireDate.setOnClickListener(this)

        chipGroupEmails.listener = this
        rlShareIcon.setOnClickListener(this)
        // Each keystroke stores the whole note in presenter.pendingEmail, which bShare later sends
        // as notes.
        etCustomNote.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val presenter = presenter as ShareWithPresenter
                presenter.pendingEmail = text.toString()
                // custom note changed, update the counter
                presenter.runWhenViewAttached { view -> view.showTitle(presenter.pendingEmail) }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
        })

        etEmail.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the IME next action so that it only adds the typed
                // email; any other action returns false and keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // handle add
                    val presenter = presenter as ShareWithPresenter
                    presenter.shareWithEmail(etEmail.text.toString())
                    return true
                } else {
                    return false
                }
            }

        })
        // The list's visibility follows the arrow's checked state, both at start and after each
        // click.
        rvSelectedItems.setVisible(cbArrow.isChecked)
        cbArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cbArrow.toggle()
                rvSelectedItems.setVisible(cbArrow.isChecked)
            }

        })
    }

    /**
     * The arguments are passed to the listener in a different order than they are received here,
     * with fileItems moved ahead of expiryDate.
     */
    override fun showShareDialog(
        emailsToDelete: List<String>,
        emailsToAdd: List<String>,
        existingMembers: List<ShareWithModel>,
        expiryDate: String,
        notes: String,
        fileItems: ArrayList<TreasureFileItemModel>,
        isOwner: Boolean
    ) {
        listener?.showLinkSettings(emailsToDelete, emailsToAdd, existingMembers, fileItems, expiryDate, notes, isOwner)
        dismiss()
    }

    override fun showEmptyState() {
        rvSelectedItems.layoutManager = LinearLayoutManager(context)
        rvSelectedItems.adapter = adapterSelectedItems
    }

    /**
     * One handler serves every button registered in onViewCreated, dispatched on the view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bAdd -> {
                val presenter = presenter as ShareWithPresenter
                presenter.shareWithEmail(etEmail?.text.toString())
            }

            R.id.bExpireDate -> {
                val presenter = presenter as ShareWithPresenter
                // Reopens the picker seeded with the expiry chosen earlier, or with empty fields
                // if none has been chosen.
                presenter.runWhenViewAttached { view -> view.setExpiryDate2(presenter.expiryCalendar) }
            }

            R.id.rlShareIcon -> {
                val presenter = presenter as ShareWithPresenter
                // The members dialog opens only when the presenter already has share entries to
                // show.
                if (presenter.shareWithList.isNotEmpty()) {
                    val fileModel = presenter.treasureFileItemModel
                    presenter.runWhenViewAttached { view -> view.showShareWith(presenter.shareWithList, fileModel) }
                }
            }

            R.id.bShare -> {
                val presenter = presenter as ShareWithPresenter
                val emails = chipGroupEmails.emails
                // Usernames queued by onMemberRemoveRequested become the removal list, while the
                // chips become the additions.
                val emailsToDelete = presenter.existingShares.map { model -> model.username }
                // apply changes the zone of the presenter's own calendar, so the change persists
                // after this click; with no expiry chosen, myDate stays empty.
                val timezone = presenter.expiryCalendar?.apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                var myDate = ""
                timezone?.let {
                    // Attach end of the day to the expiry date
                    it.set(Calendar.HOUR_OF_DAY, 15)
                    it.set(Calendar.MINUTE, 59)
                    it.set(Calendar.SECOND, 59)
                    it.set(Calendar.MILLISECOND, 999)
                    // get GMT time string
                    myDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(it.time)
                }
                presenter.runWhenViewAttached { view ->
                    view.showShareDialog(
                        emailsToDelete,
                        emails,
                        presenter.shareWithList,
                        myDate,
                        presenter.pendingEmail,
                        presenter.selectedFiles,
                        presenter.isOwner
                    )
                }
            }

            R.id.bGetLink -> Toast.makeText(context, "Not implemented yet", Toast.LENGTH_SHORT).show()
            // Both cancel buttons close the dialog without sending anything.
            R.id.bCancel, R.id.bTopCancel -> dismiss()
        }
    }

    /**
     * Sets the full-screen style and creates the adapter before any view exists, so the view
     * methods can rely on both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialog)
        adapterSelectedItems = FolderContentAdapter(this)
        arguments?.let {
            // email of the current user
            val userEmail: String? = it.get("KEY_USER_EMAIL") as? String
            // When KEY_FILES is absent, the presenter is left unpopulated and no use case runs.
            val files = it.get("KEY_FILES") as ArrayList<TreasureFileItemModel>?
            files?.let { treasureFiles ->
                val shareFiles: ArrayList<TreasureFileItemModel> = if (treasureFiles.size > 10) {
                    ArrayList(treasureFiles.subList(0, 10))
                } else {
                    treasureFiles
                }
                val presenter = presenter as ShareWithPresenter
                presenter.treasureFileItemModel = shareFiles.first()
                presenter.selectedFiles = shareFiles
                presenter.ownerEmail = userEmail
                // refresh file details
                val storageUuid = presenter.treasureFileItemModel.storageUuid
                // The use case runs only when the first file has a storage uuid, and it uses a
                // ShareCallback built with false.
                if (storageUuid != null) {
                    val share = presenter.getShareUseCase
                    val shareCallback = presenter.ShareCallback(false)
                    val fileUuid = presenter.treasureFileItemModel.uuid
                    val params = GetStorageFileUseCase.Params(
                        storageUuid,
                        fileUuid,
                    )
                    share.execute(shareCallback, params)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sharing_options

    override fun isBottomSheet(): Boolean = false

    /**
     * Puts the given file name into the single-file name label.
     */
    override fun showWarning(fileName: String) {
        tvContentName.text = fileName
    }

    /**
     * The tag lookup prevents a duplicate members dialog. Its presenter gets the same members in
     * both currentShares and shares, and the arguments carry the file model plus the fetch and
     * update flags.
     */
    override fun showShareWith(members: List<ShareWithModel>, fileModel: TreasureFileItemModel) {
        if (childFragmentManager.findFragmentByTag(SharedMembersDialog::class.java.simpleName) == null) {
            val sharedMembersDialog = SharedMembersDialog()
            (sharedMembersDialog.presenter as ShareFilePresenter).apply {
                fileItemModel = fileModel
                currentShares.addAll(members)
                shares.addAll(members)
            }
            sharedMembersDialog.arguments = Bundle().apply {
                putSerializable("KEY_FILE_MODEL", fileModel)
                putBoolean("KEY_FETCH_FROM_SERVER", true)
                putBoolean("KEY_HANDLE_UPDATES", true)
            }
            sharedMembersDialog.isFileMode = true
            sharedMembersDialog.show(childFragmentManager, SharedMembersDialog::class.java.simpleName)
        }
    }

    override fun onLinesLoaded(emails: List<String>, keepUsername: String?) {
        // Enables bShare only when the loaded list has at least one email, and drops keepUsername
        // from the presenter's pending emails.
        bShare.isEnabled = emails.size > 0
        if (keepUsername != null) {
            val presenter = presenter as ShareWithPresenter
            presenter.sharedEmails = presenter.sharedEmails.filter { it != keepUsername } as MutableList<String>
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // The listener is set only when the parent fragment implements PublicLinkView.
        if (parent is PublicLinkView) {
            listener = parent
        }
    }

    /**
     * An edited member expiry marks the presenter as owner and enables bShare, so that the change
     * can be sent even with no new chips.
     */
    override fun onExpiryUpdated(date: String, position: Int) {
        val presenter = presenter as ShareWithPresenter
        presenter.shareWithList[position].expiryDate = date
        presenter.isOwner = true
        bShare.isEnabled = true
    }

    /**
     * The picker's month is passed straight to Calendar.set, which treats it as zero-based; the
     * time of day stays at the current clock until setStartDate overwrites it.
     */
    override fun onDateSelected(month: Int, day: Int, year: Int, hour: Int) {
        val date = Calendar.getInstance()
        date.set(year, month, day)
        val presenter = presenter as ShareWithPresenter
        presenter.expiryCalendar = date
        presenter.runWhenViewAttached { view -> view.setStartDate(date) }
    }

    override fun showTitle(note: String) {
        // Shows the note's character count, so "hello" shows 5; the safe call skips the update
        // when the view is gone.
        tvCustomNoteCount?.text = note.length.toString()
    }

    /**
     * Clears the email field, for example after a member removal in onMemberRemoveRequested.
     */
    override fun hideLoading() {
        etEmail.setText("")
    }

    override fun finishShare() {
        // Removing the chip views clears the pending recipient list shown to the user.
        chipGroupEmails.removeAllViews()
    }

    override fun close() {
        dismiss()
    }

    override fun createPresenter(): BasePresenter = ShareWithPresenter()

    /**
     * With one file, a tap only re-renders the header; with more, the tapped file is removed from
     * a copy (matched by equals), so 3 selected files become 2.
     */
    override fun onItemSelected(item: BaseFolderContentItemModel) {
        val presenter = presenter as ShareWithPresenter
        val fileModel = (item as TreasureFileItemModel)
        if (presenter.selectedFiles.size == 1) {
            // refresh email layout
            presenter.runWhenViewAttached { view -> view.showSearchResults(presenter.selectedFiles) }
        } else {
            val newFiles = presenter.selectedFiles.toMutableList().apply {
                remove(fileModel)
            } as ArrayList<TreasureFileItemModel>
            presenter.selectedFiles = newFiles
            presenter.runWhenViewAttached { view -> view.showSelectedFiles(presenter.selectedFiles) }
        }
    }

    /**
     * The member found by username is queued in existingShares, so the next bShare sends that
     * username in emailsToDelete; isOwner is set so the change is treated as the owner's edit.
     */
    override fun onMemberRemoveRequested(position: Int, email: String) {
        val presenter = presenter as ShareWithPresenter
        val index = presenter.shareWithList.indexOfFirst { model -> model?.username == email }
        val shareWithModel = presenter.shareWithList[index]
        presenter.existingShares.add(shareWithModel)
        presenter.isOwner = true
        presenter.runWhenViewAttached { view -> view.hideLoading() }
        listener?.hideLinkLoading()
    }

    override fun onDetach() {
        // Clearing the listener means no callbacks reach a parent that has been detached.
        super.onDetach()
        listener = null
    }

    companion object {
        const val initialIndex = 0
    }
}
