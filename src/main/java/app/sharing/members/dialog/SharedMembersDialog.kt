/*
 * Full-screen dialog that lists who an item is shared with and lets the user remove members or set
 * their expiry dates. It wires a SharedMembersAdapter to a ShareFilePresenter: the presenter
 * pushes members and progress through the SharedMembersView methods, while adapter callbacks come
 * back here and become presenter actions. Expiry changes go through a child DatePickerDialog,
 * whose result arrives in onDateSelected. The presenter's sharePending flag decides whether edits
 * apply to currentShares or to shares, and a parent fragment that implements MemberDialogListener
 * is told of the new expiry timestamps.
 */
package app.sharing.members.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.files.usecase.GetStorageFileUseCase
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import app.sharing.members.adapter.SharedMembersAdapter
import app.sharing.members.adapter.SharedMembersListener
import app.storage.folder.adapter.FolderDividerDecoration
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import kotlinx.android.synthetic.main.dialog_shared_members.*
import ui.dialog.DatePickerDialog
import ui.dialog.OnDatePickerChangedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SharedMembersDialog : BaseFragment2(), SharedMembersView, SharedMembersListener,
    View.OnClickListener, OnDatePickerChangedListener {
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: SharedMembersAdapter

    /**
     * Set from the parent fragment in onAttach and cleared in onDetach, so callbacks after detach
     * are dropped.
     */
    var listener: MemberDialogListener? = null

    /**
     * Must be set before onViewCreated, because it chooses between loading the file passed in
     * arguments and queuing a refresh of the presenter.
     */
    var isFileMode: Boolean = false

    override fun createPresenter(): BasePresenter {
        return ShareFilePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_shared_members
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun showSharedMembers(sharedMembers: List<ShareWithModel>) {
        adapter.addMembers(sharedMembers)
    }

    /**
     * The position refers to the adapter's members list, and the row is redrawn so its hint shows
     * the new date.
     */
    override fun updateMemberExpiry(position: Int, item: ShareWithModel) {
        val expiryDate = item.expiryDate
        adapter.members[position]?.let {
            it.expiryDate = expiryDate
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Any error closes the dialog.
     */
    override fun showError(exception: BaseExceptionModel) {
        dismiss()
    }

    override fun showProgress() {
        fmProgress.setVisible(true)
    }

    override fun hideProgress() {
        fmProgress.setVisible(false)
    }

    override fun removeMember(email: String, position: Int) {
        listener?.onMemberRemoveRequested(position, email)
    }

    override fun setFileName(fileName: String) {
        tvFileNameLabel.text = fileName
    }

    override fun setFileIcon(mimeType: Int) {
        ivFileIcon.setImageResource(mimeType)
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is MemberDialogListener) {
            listener = parentFragment as MemberDialogListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bClose.setOnClickListener(this)
        // Built here because it needs a context; showSharedMembers and updateMemberExpiry assume
        // this has already run.
        adapter = SharedMembersAdapter(requireContext(), listener = this)
        layoutManager = LinearLayoutManager(context)

        rvSharedMembers.layoutManager = layoutManager
        rvSharedMembers.adapter = adapter

        context?.getDrawable(R.drawable.bg_divider)?.let {
            rvSharedMembers.addItemDecoration(
                FolderDividerDecoration(it))
        }

        if (isFileMode) {
            if (arguments != null) {
                // In file mode the arguments carry the file model under KEY_FILE_MODEL and the
                // pending flag under KEY_HANDLE_UPDATES; without arguments nothing is loaded.
                val item = arguments!!.getSerializable("KEY_FILE_MODEL") as TreasureFileItemModel
                val handleUpdates = arguments!!.getBoolean("KEY_HANDLE_UPDATES")
                (presenter as ShareFilePresenter).run {
                    fileItemModel = item
                    sharePending = handleUpdates

                    val storageUuid = fileItemModel.storageUuid
                    // The share lookup needs a storage UUID, so a file without one starts no
                    // request and queues no loading action.
                    if (storageUuid != null) {
                        shareUseCase.execute(ShareResultCallback(), GetStorageFileUseCase.Params(storageUuid, fileItemModel.uuid))

                        runWhenViewAttached(ShowLoadingAction(this))
                    }
                }
            }
        } else {
            (presenter as ShareFilePresenter).runWhenViewAttached(RefreshViewAction(presenter as ShareFilePresenter))
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null

    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.bClose -> {
                dismiss()
            }
        }
    }

    /**
     * Called after the adapter has already dropped the row. When sharePending is set, the index
     * goes to selectShare; otherwise the share at the same index is removed from the presenter,
     * which relies on shares and the adapter's members staying index-aligned.
     */
    override fun onMemberRemoved(position: Int) {
        (presenter as ShareFilePresenter).run {
            if (sharePending) {
                selectShare(position)
            } else {
                val selectedShare = shares[position]
                shares.removeAt(position)
                runWhenViewAttached(RemoveShareAction(selectedShare, position))
            }
        }
    }

    /**
     * The id is the row position sent in the picker arguments, so it indexes currentShares while
     * sharePending is set and shares otherwise.
     */
    override fun onDateSelected(month: Int, day: Int, year: Int, id: Int) {
        // Calendar.getInstance starts from the current time, and its time-of-day fields are
        // overwritten below.
        val date = Calendar.getInstance()
        date.set(year, month, day)

        (presenter as ShareFilePresenter).run {
            val shareList = if (sharePending) currentShares else shares
            val model = shareList[id]

            // Expiry is stored as 15:59:59.999 on the chosen day
            date.set(Calendar.HOUR_OF_DAY, 15)
            date.set(Calendar.MINUTE, 59)
            date.set(Calendar.SECOND, 59)
            date.set(Calendar.MILLISECOND, 999)
            val currentTime: Date = date.time
            // The Z pattern writes the local offset, such as +0000, so the adapter can parse the
            // stored string back with its matching pattern.
            val formattedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(currentTime)

            model.expiryDate = formattedDate
            runWhenViewAttached(ShareItemAction(model, this, date, id))

            if (sharePending) {
                selectShare(-1)
            }
        }

        // The parent gets the same end-of-day timestamp as the presenter, after the presenter's
        // action has been queued.
        if (listener != null) {
            date.set(Calendar.HOUR_OF_DAY, 15)
            date.set(Calendar.MINUTE, 59)
            date.set(Calendar.SECOND, 59)
            date.set(Calendar.MILLISECOND, 999)
            val currentTime: Date = date.time
            val formattedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(currentTime)

            listener?.onExpiryUpdated(formattedDate, id)
        }
    }

    override fun showExpireDatePicker(position: Int, day: Int?, month: Int?, year: Int?) {
        val tag = DatePickerDialog::class.java.simpleName

        // The tag check keeps a second picker from opening when a row is tapped again while one is
        // showing.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val title = resources.getString(R.string.set_expire_date)
            val fragment =  DatePickerDialog()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                // Missing values fall back to today, and the month stays zero-based as Calendar
                // returns it.
                putInt("month", month ?: Calendar.getInstance().get(Calendar.MONTH))
                putInt("day", day ?: Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                putInt("year", year ?: Calendar.getInstance().get(Calendar.YEAR))
                putInt("id", position)
            }
            fragment.show(childFragmentManager, tag)
        }
    }
}
