/*
 * Shows the folders that can be chosen for syncing and turns each check change into a sync-state
 * update. onViewCreated builds the list with this fragment as the adapter's listener and then runs
 * the presenter's folder-loading use case. showFolders replaces the adapter contents with a
 * DiffUtil update. A check toggle runs the presenter's state-change use case, and
 * showSyncFilesCheck enqueues the multi-file sync worker.
 */
package cloud.elnovik.treasure.ui.main.settings.sync.folders

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.log as logi
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.domain.useCase.storage.settings.ChangeSyncFolderStateUseCase
import app.storage.folder.adapter.FolderDividerDecoration
import evdalin.settings.CheckSyncFilesTask
import evdalin.settings.LoadFoldersTask
import evdalin.settings.EvdaLinPresenter
import evdalin.settings.EvdaLinView
import evdalin.adapter.SyncFolderAdapter
import evdalin.adapter.SyncFolderDiffCallback
import evdalin.adapter.SyncFolderListener
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel
import cloud.elnovik.treasure.domain.workers.MultiFileSyncWorker
import kotlinx.android.synthetic.main.fragment_folders.*

class AddFoldersFragment : BaseFragment(), EvdaLinView, SyncFolderListener {

    // Set in onViewCreated; showFolders and the list callbacks read it, so they must not run
    // before the view is created.
    private lateinit var adapter: SyncFolderAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvFolders.layoutManager = LinearLayoutManager(context)
        adapter = SyncFolderAdapter(requireContext(), this)
        rvFolders.adapter = adapter

        requireContext().getDrawable(R.drawable.bg_divider)?.let {
            rvFolders.addItemDecoration(FolderDividerDecoration(it))
        }

        // The cast holds because createPresenter returns an EvdaLinPresenter; the same applies in
        // onFolderChecked.
        with(presenter as EvdaLinPresenter) {
            this.createRequiredSyncFolderUseCase
                .execute(LoadFoldersTask(this), null)
        }
    }

    override fun createPresenter(): BasePresenter {
        return EvdaLinPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_folders
    }

    override fun showFolders(result: ArrayList<BaseSyncFolderModel>) {
        // An empty result shows the empty title and hides the list; a non-empty one does the
        // reverse.
        tvEmptyTitle.setVisible(result.isEmpty())
        rvFolders.setVisible(result.isNotEmpty())

        // The diff must be computed before items is cleared below. The callback is given the
        // adapter's own list, so clearing first would compare the new list with itself and
        // dispatch no changes. true asks DiffUtil to detect moves.
        val callback = SyncFolderDiffCallback(adapter.items, result)
        val diffResult = DiffUtil.calculateDiff(
            callback,
            true
        )

        adapter.items.clear()
        adapter.items.addAll(result)
        diffResult.dispatchUpdatesTo(
            AdapterListUpdateCallback(
                adapter
            )
        )
    }

    override fun onFolderChecked(checked: Boolean, baseSyncFolderModel: BaseSyncFolderModel) {
        with(presenter as EvdaLinPresenter) {
            // The same checked flag goes to both the task and the params, together with the
            // toggled folder model.
            this.changeSyncFolderStateUseCase
                .execute(
                    CheckSyncFilesTask(this, checked),
                    ChangeSyncFolderStateUseCase.SyncFolderStateParams(
                        checked,
                        baseSyncFolderModel
                    )
                )
        }
    }

    override fun showSyncFilesCheck(checked: Boolean) {
        logi(logTag, "MultiFileSyncWorker started")
        // The worker is enqueued under the fixed name "multi_sync_worker", and the checked flag is
        // passed through as the last argument.
        App.instance.enqueueWorker(
            MultiFileSyncWorker::class.java,
            "multi_sync_worker",
            true, checked
        )
    }
}
