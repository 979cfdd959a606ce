/*
 * Shows a live list of either downloads or uploads and turns user actions on its rows into calls
 * on the presenter's use cases. In onCreate the fragment reads the load type from its arguments,
 * sets it on the presenter and subscribes to the matching stream, and it creates the adapter
 * before onViewCreated attaches it to the list. The presenter's callbacks then come back through
 * LoadsView: showLoads diffs the new list into the adapter. Actions that put an item back in the
 * queue finish by starting the matching background worker.
 */
package app.loads.list

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseView.Companion.setVisible
import app.loads.ui.LoadActions
import app.loads.ui.LoadsAdapter
import app.loads.ui.LoadsDiffCallback
import app.loads.ui.SwipeClearCallback
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.storage.folder.adapter.FolderDividerDecoration
import app.ui.load.item.DownloadCompletedViewHolder
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType
import app.files.usecase.QueueDownloadUseCase
import app.files.usecase.StageUploadUseCase
import app.files.usecase.FileDownloadUseCase
import app.files.usecase.RemoveUploadUseCase
import cloud.elnovik.treasure.domain.workers.MultiDownloadFileWorker
import cloud.elnovik.treasure.domain.workers.MultiUploadFileWorker
import kotlinx.android.synthetic.main.fragment_loads_list.*
import java.io.File

class LoadsListFragment : BaseFragment(), LoadsView, LoadActions {

    private lateinit var loadsAdapter: LoadsAdapter

    override fun getLayoutId(): Int = R.layout.fragment_loads_list

    override fun createPresenter(): BasePresenter {
        return LoadsPresenter()
    }

    /**
     * The adapter is created in onCreate, which runs before this, so it is ready to attach here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A swiped row is treated as a download if its holder is a DownloadCompletedViewHolder,
        // and every other holder is treated as an upload.
        rvLoads.itemAnimator = null
        rvLoads.layoutManager = LinearLayoutManager(requireContext())
        rvLoads.adapter = loadsAdapter

        val swipeHandler = object : SwipeClearCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (viewHolder is DownloadCompletedViewHolder) {
                    loadsAdapter.onDownloadCancel(viewHolder.adapterPosition)
                } else {
                    loadsAdapter.onUploadCancel(viewHolder.adapterPosition)
                }
            }
        }
        ItemTouchHelper(swipeHandler).attachToRecyclerView(rvLoads)

        context?.let { context ->
            context.getDrawable(R.drawable.bg_divider)?.let { drawable ->
                rvLoads.addItemDecoration(FolderDividerDecoration(drawable))
            }
        }

        // The base class is called only after the list, swipe handling and divider are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this argument nothing is subscribed, so the list never fills and no empty title
        // is set.
        val loadType = arguments?.get("KEY_LOAD_TYPE")
        if (loadType != null) {
            // The type is set on the presenter before subscribing, because LoadsCallback reads it
            // when the results arrive.
            val typeToLoad = loadType as LoadType
            (presenter as LoadsPresenter).loadType = typeToLoad
            if (typeToLoad == LoadType.DOWNLOADS) {
                (presenter as LoadsPresenter).subscribeOnDownloadsUseCase.execute(
                    (presenter as LoadsPresenter).LoadsCallback(), null
                )
            } else {
                (presenter as LoadsPresenter).subscribeOnUploadsUseCase.execute(
                    (presenter as LoadsPresenter).LoadsCallback(), null
                )
            }
        }

        loadsAdapter = LoadsAdapter(requireContext(), this)
    }

    override fun setEmptyTitle(titleResId: Int) {
        tvEmptyTitle.setText(titleResId)
    }

    /**
     * The empty title and the list are toggled against each other, so exactly one of them is
     * visible.
     */
    override fun showLoads(loads: java.util.ArrayList<BaseLoadItemModel>) {
        tvEmptyTitle.setVisible(loads.isEmpty())
        rvLoads.setVisible(!loads.isEmpty())

        // The diff has to be computed while the adapter still holds the old list, because the
        // clear below wipes it. For example, old [A, B] and new [B, C] turn into a removal of A
        // and an insertion of C, if the callback matches B as the same item.
        val diff = LoadsDiffCallback(loadsAdapter.loads, loads)
        // Passing true makes DiffUtil also detect moved items and report them as moves.
        val diffResult = DiffUtil.calculateDiff(diff, true)
        loadsAdapter.loads.clear()
        loadsAdapter.loads.addAll(loads)
        // Going through AdapterListUpdateCallback sends fine-grained notifications instead of a
        // full notifyDataSetChanged.
        diffResult.dispatchUpdatesTo(
            AdapterListUpdateCallback(
                loadsAdapter
            )
        )
    }

    override fun onCancelLoad(loadId: Long) {
        (presenter as LoadsPresenter).deleteDownloadUseCase.run(
            FileDownloadUseCase.Params(loadId)
        )
    }

    /**
     * Once the upload is staged, StartUploadsWorkerAction calls startUploadsWorker when the work
     * completes.
     */
    override fun onResumeLoad(loadId: Long) {
        (presenter as LoadsPresenter).changeUploadStatusToQueueUseCase.execute(
            (presenter as LoadsPresenter).StartUploadsWorkerAction(),
            StageUploadUseCase.Params(loadId)
        )
    }

    override fun startUploadsWorker() {
        App.instance.enqueueWorker(MultiUploadFileWorker::class.java, "upload_worker", false, true)
    }

    override fun onDeleteLoad(loadId: Long) {
        (presenter as LoadsPresenter).deleteUploadUseCase.run(
            RemoveUploadUseCase.Params(
                loadId
            )
        )
    }

    /**
     * Once the download is queued, StartDownloadsWorkerAction calls startDownloadsWorker when the
     * work completes.
     */
    override fun onRetryLoad(loadId: Long) {
        (presenter as LoadsPresenter).changeDownloadStatusToQueueUseCase.execute(
            (presenter as LoadsPresenter).StartDownloadsWorkerAction(),
            QueueDownloadUseCase.Params(loadId)
        )
    }

    override fun startDownloadsWorker() {
        App.instance.enqueueWorker(MultiDownloadFileWorker::class.java, "download_worker", false, true)
    }

    override fun onOpenCompletedLoad(completedItemModel: DownloadCompletedItemModel) {
        try {
            // Older Android versions get a content uri for the file path from the FileProvider
            val fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FileProvider.getUriForFile(
                    requireContext(),
                    "cloud.elnovik.treasure.provider",
                    File(completedItemModel.uri.path)
                )
            } else {
                completedItemModel.uri
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(fileUri, completedItemModel.mimeType)

            // This flag lets the chosen app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, "Open with"))
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(), R.string.can_not_open_file, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * This only closes the parent when one exists, and it assumes that parent is a DialogFragment.
     */
    override fun onClearCompleted() {
        if (parentFragment != null) {
            (parentFragment as DialogFragment).dismiss()
        }
    }
}
