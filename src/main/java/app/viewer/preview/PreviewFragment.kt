/*
 * Shows one file's preview inside the pager and acts as the view for PreviewPresenter. When its
 * arguments arrive, it hands the file model to the presenter and starts the download. On Android N
 * and later it also registers a NetworkRetryCallback, so a lost connection leads to a reload. The
 * presenter calls back through PreviewView to show progress, errors, a placeholder image or a
 * viewer that FileViewerFactory builds for the file's MIME type. onPause and onResume stop and
 * restart the download, and onDestroy unregisters the network callback.
 */
package app.viewer.preview

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TrashFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.ui.view.fileviewer.FileViewerFactory
import app.signin.presenter.BaseFragment
import app.video.BaseViewer
import kotlinx.android.synthetic.main.fragment_viewer.*

/**
 * This fragment shows a preview of a file, with the download progress or an error.
 */
class PreviewFragment : BaseFragment(), PreviewView {

    // Set by openViewer and kept so onPause can pause it; null until a viewer has been created.
    var viewer: BaseViewer? = null

    // Held so that readArguments can unregister it before registering a replacement, and so that
    // onDestroy can unregister it.
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun getLayoutId() = R.layout.fragment_viewer

    override fun createPresenter() = PreviewPresenter()

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        // Without a file model under KEY_FILE_MODEL, no download starts and no network callback is
        // registered.
        arguments?.let {
            it[KEY_FILE_MODEL]?.let { item ->
                val p = presenter as PreviewPresenter
                // Must be set before loadPreview, because the presenter's fileItemModel is
                // lateinit.
                p.fileItemModel = item as BaseFileItemModel
                p.loadPreview()
                val connectivityManager = App.instance.getSystemService(ConnectivityManager::class.java)
                // registerDefaultNetworkCallback needs API level 24, so older devices get no
                // automatic retry after losing the network.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Drops a callback left from an earlier call, so only one callback per
                    // fragment stays registered.
                    networkCallback?.let { old -> connectivityManager.unregisterNetworkCallback(old) }
                    val callback = NetworkRetryCallback(p)
                    connectivityManager.registerDefaultNetworkCallback(callback)
                    networkCallback = callback
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val p = presenter as PreviewPresenter
        // For these file types the placeholder is hidden once the view is attached; any other
        // model keeps it visible.
        when (p.fileItemModel) {
            is TreasureFileItemModel -> p.runWhenViewAttached { it.hidePlaceholder() }
            is TrashFileItemModel -> p.runWhenViewAttached { it.hidePlaceholder() }
            is SharedFileItemModel -> p.runWhenViewAttached { it.hidePlaceholder() }
            is ExtStorageSecuredFileItemModel -> p.runWhenViewAttached { it.hidePlaceholder() }
            is ExtStorageUnsecuredFileItemModel -> p.runWhenViewAttached { it.hidePlaceholder() }
        }
    }

    // Restarts a download that onPause interrupted; the presenter does nothing if no download was
    // running.
    override fun onResume() {
        super.onResume()
        (presenter as PreviewPresenter).resume()
    }

    override fun onPause() {
        super.onPause()
        (presenter as PreviewPresenter).pause()
        // Also pauses the open viewer, if there is one, while the page is not shown.
        viewer?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the system stops calling into this fragment's
        // presenter.
        networkCallback?.let {
            App.instance.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it)
        }
        networkCallback = null
        super.onDestroy()
    }

    // Hides any earlier error text as well, so a retried download replaces the error with
    // progress.
    override fun showProgress(percent: Int, percentText: String) {
        progressBar.visibility = View.VISIBLE
        tvProgress.run {
            visibility = View.VISIBLE
        }
        tvError.visibility = View.GONE
        progressBar.progress = percent
        tvProgress.text = percentText
    }

    override fun showError(errorRes: Int) {
        tvError.visibility = View.VISIBLE
        tvError.setText(errorRes)
    }

    override fun setMaxProgress(maxValue: Int) {
        progressBar.max = maxValue
    }

    override fun hideProgress() {
        // INVISIBLE rather than GONE keeps the space of the bar and the text in the layout.
        progressBar.visibility = View.INVISIBLE
        tvProgress.run {
            visibility = View.INVISIBLE
        }
    }

    override fun hidePlaceholder() {
        ivDefault.visibility = View.INVISIBLE
    }

    override fun openViewer(uri: Uri, mimeType: String) {
        try {
            val context = requireContext()
            // The factory is shared and created once, guarded by its companion
            val factory = FileViewerFactory.instance ?: synchronized(FileViewerFactory) {
                // Checked again inside the lock, so a thread that waited on it reuses the factory
                // that another thread has just created.
                FileViewerFactory.instance ?: FileViewerFactory(context).also { FileViewerFactory.instance = it }
            }
            // The viewer is chosen by MIME type, then sized to fill the container and attached
            // before the URI is loaded.
            viewer = factory
                .createViewer(
                    mimeType, uri
                )
            viewer?.setOnErrorListener(object : BaseViewer.ErrorListener {
                override fun onError() {
                    showPreviewError()
                }
            })
            viewer?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            flViewerContainer.addView(viewer)

            viewer?.load(uri)
            flViewerContainer.visibility = View.VISIBLE
        } catch (e: Throwable) {
            showPreviewError()
            e.printStackTrace()
        }
    }

    // Also called from the viewer's error listener. It hides the viewer container and shows the
    // default image with the generic preview error text.
    fun showPreviewError() {
        flViewerContainer.visibility = View.GONE
        ivDefault.visibility = View.VISIBLE
        tvError.visibility = View.VISIBLE
        tvError.setText(R.string.error_preview)
    }

    // Loads path into ivDefault through Picasso, using the same resource as the placeholder and
    // the error image. A resource id of 0 throws IllegalArgumentException before the request
    // starts.
    override fun loadImage(path: String, placeHolderDrawableRes: Int) {
        App.instance.picasso
            .load(path)
            .run {
                noFade()
                fit()
                if (placeHolderDrawableRes == 0) {
                    throw IllegalArgumentException("Placeholder image resource invalid.")
                } else {
                    placeholder(placeHolderDrawableRes)
                }
                if (placeHolderDrawableRes == 0) {
                    throw IllegalArgumentException("Error image resource invalid.")
                } else {
                    error(placeHolderDrawableRes)
                }
                into(ivDefault)
            }
    }

    companion object {
        /**
         * Key under which FilePagerAdapter stores the serialized file model that readArguments
         * reads.
         */
        const val KEY_FILE_MODEL = "KEY_FILE_MODEL"
    }
}
