/*
 * Shows a file's activity history as a paged vertical list, with a retry button for failed loads.
 * onCreate copies the file item from the arguments into the presenter and builds the adapter.
 * onViewCreated then wires the list and the button, installs a paging source for that file on the
 * presenter's repository, and starts the load. The presenter answers through ActivityView, either
 * submitting paging data or toggling the retry button. This order is required because fileItem is
 * lateinit and is read in onViewCreated.
 */
package app.file.activity

import android.os.Bundle
import android.view.View
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.paging.FileActivityPagingSource
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.file.FileActivityModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import com.google.android.material.button.MaterialButton

class ActivityFragment : BaseFragment(), ActivityView, View.OnClickListener {
    private lateinit var activitiesAdapter: FileActivityAdapter

    override fun showActivities(activityList: PagingData<FileActivityModel>) {
        // Passing the fragment lifecycle lets the adapter collect this page stream within that
        // lifecycle's scope.
        activitiesAdapter.submitData(lifecycle, activityList)
    }

    override fun getLayoutId() = R.layout.fragment_file_activity

    override fun showRetryButton(show: Boolean) {
        // The button is looked up on every call, so this must run while the view exists;
        // requireView throws otherwise.
        requireView().findViewById<MaterialButton>(R.id.bRetry).setVisible(show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.bRetry).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rvActivity).run {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            // The adapter was created in onCreate, which runs before onViewCreated.
            adapter = activitiesAdapter
        }

        (presenter as ActivityPresenter).run {
            // The repository's pager makes a new paging source for each load, which replaces this
            // one. storageUuid!! throws if the item has no storage uuid.
            fileActivitiesRepository.fileActivitiesPagingSource = FileActivityPagingSource(App.instance.dataManager,
                    fileItem.storageUuid!!,
                    fileItem.uuid)

            // The load is started only after the paging source for this file has been assigned.
            loadFileActivities()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bRetry -> {
                (presenter as ActivityPresenter).run {
                    // Retry reruns the same load with the file item already stored in the
                    // presenter, and the presenter hides the button again first.
                    loadFileActivities()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If KEY_FILE is missing, fileItem stays uninitialized and the read in onViewCreated
        // throws; a value of any other type fails the cast.
        arguments?.apply {
            get("KEY_FILE")?.let {
                (presenter as ActivityPresenter).run {
                    fileItem = it as BaseFileItemModel
                }
            }
        }
        // The hosting activity serves as the context for inflating rows and drawing avatars.
        activitiesAdapter = FileActivityAdapter(requireActivity())
    }

    override fun createPresenter(): BasePresenter = ActivityPresenter()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
