/*
 * Settings screen where the user turns phone file sync on or off, allows or blocks sync over
 * cellular, and opens the additional-folders screen. Turning sync on and opening the folders
 * screen both need READ_EXTERNAL_STORAGE first. Switch changes are passed to SyncPresenter, and
 * the SyncView overrides here apply state back to the widgets. The showSyncDialog and
 * updateSyncWork overrides reschedule a periodic SyncCheckWorker under the unique name
 * "upload_worker". A WorkManager observer on "multi_sync_worker" shows that work's file progress,
 * and the switch setters detach the listener while changing a switch so that a change made in code
 * does not re-enter onCheckedChanged.
 */
package cloud.elnovik.treasure.ui.main.settings.sync

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.sync2.TCloudFileSync
import cloud.elnovik.treasure.domain.useCase.storage.settings.SetOverCellularUseCase
import cloud.elnovik.treasure.presentation.main.settings.sync.*
import cloud.elnovik.treasure.domain.workers.SyncCheckWorker
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.log as logE
import app.signin.presenter.BaseView.Companion.visible
import kotlinx.android.synthetic.main.fragment_sync.*
import java.util.concurrent.TimeUnit

class SyncFragment : BaseFragment(), SyncView, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request codes tell apart the two permission requests when results arrive: 303 comes from the
     * sync switch and 304 from the folders button. 305 is passed when launching the app settings
     * screen.
     */
    val syncPermissionRequestCode = 303
    val folderPermissionRequestCode = 304
    val settingsRequestCode = 305

    /**
     * Only the first grant result is checked. An empty result array, as when the request is
     * interrupted, counts as denied and shows the settings dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode == syncPermissionRequestCode) {
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The switch was unchecked while the request was pending, so it is re-checked
                // without firing the listener, and the presenter then receives the checked state,
                // which is true.
                setSwitchEnabled(true)
                (presenter as SyncPresenter).setSyncEnabled(
                    swSync.isChecked)
            } else {
                //show dialog
                showPermissionDeniedDialog()
            }

        } else if(requestCode == folderPermissionRequestCode) {
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAdditionalFolders()

            } else {
                //show dialog
                showPermissionDeniedDialog()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_sync

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sync use case runs with no params and reports to OverCellularCallback, and the
        // stored cellular flag is loaded before the listeners are attached.
        val presenter = presenter as SyncPresenter
        presenter.syncUseCase.execute(OverCellularCallback(presenter), null)
        presenter.loadOverCellularState()

        swSync.setOnCheckedChangeListener(this)
        swAllowCellular.setOnCheckedChangeListener(this)
        bAdditionalFolders.setOnClickListener(this)

        val locationText = getString(
            R.string.folder_location_description, TCloudFileSync.defaultPhoneSyncFolderName)
        val spannable = SpannableString(locationText)
        // The span offsets are fixed: the range starts at character 44 and covers 12 characters
        // plus the folder name. For example, an 8-character name spans characters 44 to 64, so the
        // formatted string must be at least that long or setSpan throws.
        spannable.setSpan(FinishClickableSpan(this),44,
            44 + 12 + TCloudFileSync.defaultPhoneSyncFolderName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.RED),44,
            44 + 12 + TCloudFileSync.defaultPhoneSyncFolderName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLocation.text = spannable
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        tvLocation.movementMethod = LinkMovementMethod.getInstance()
        val workManager = WorkManager.getInstance(App.instance)
        // The observer is bound to the view lifecycle and only looks at the first WorkInfo for the
        // unique name.
        workManager.getWorkInfosForUniqueWorkLiveData("multi_sync_worker").observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()) {
                if(it[0].state  == WorkInfo.State.RUNNING) {
                    val curFile = it[0].progress.keyValueMap["key_cur_file"]
                    val totalFiles = it[0].progress.keyValueMap["key_total_files"]

                    // Missing or non-Int progress values become -1. In that case the views are
                    // left as they were rather than hidden. With cur 3 and total 10, the bar gets
                    // max 10 and progress 3, and the text reads "3/10".
                    val cur = if(curFile is Int) curFile else -1
                    val total = if(totalFiles is Int) totalFiles else -1
                    if(cur != -1 && total != -1) {
                        progressSync.visible = true
                        tvTitleProgressSync.visible = true
                        tvProgressSync.visible = true
                        progressSync.max = total
                        progressSync.progress = cur
                        val progressText = "$cur/$total"
                        tvProgressSync.text = progressText
                    }
                } else {
                    // Any state other than RUNNING, including ENQUEUED and SUCCEEDED, hides the
                    // progress views.
                    progressSync.visible = false
                    tvTitleProgressSync.visible = false
                    tvProgressSync.visible = false
                }

            } else {
                progressSync.visible = false
                tvTitleProgressSync.visible = false
                tvProgressSync.visible = false
            }
        })
    }

    override fun createPresenter(): BasePresenter {
        return SyncPresenter()
    }

    /**
     * Sets the checked state of the sync switch and refreshes the location text. The listener is
     * removed first so that this change does not reach onCheckedChanged, which would request the
     * permission again or notify the presenter.
     */
    override fun setSwitchEnabled(isEnabled: Boolean) {
        swSync.setOnCheckedChangeListener(null)
        swSync.isChecked = isEnabled
        swSync.setOnCheckedChangeListener(this)
        updateLocationVisibility()
    }

    override fun setOverCellularChecked(isEnabled: Boolean) {
        swAllowCellular.setOnCheckedChangeListener(null)
        swAllowCellular.isChecked = isEnabled
        swAllowCellular.setOnCheckedChangeListener(this)
    }

    /**
     * Controls whether the sync switch accepts input; its checked state is not touched.
     */
    override fun setSyncChecked(isEnabled: Boolean) {
        swSync.isEnabled = isEnabled
    }

    override fun setProgressVisible(isEnabled: Boolean) {
        // Controls whether the cellular switch accepts input.
        swAllowCellular.isEnabled = isEnabled
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView.id) {
            R.id.swSync -> {
                // Location visibility follows the switch immediately, before the permission check
                // below may uncheck it.
                updateLocationVisibility()
                if(isChecked) {

                    //request permission
                    setSwitchEnabled(false)
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        setSwitchEnabled(true)
                        (presenter as SyncPresenter).setSyncEnabled(swSync.isChecked)
                    } else {
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            syncPermissionRequestCode)
                    }
                }
                else {
                    (presenter as SyncPresenter).setSyncEnabled(swSync.isChecked)
                }

            }
            R.id.swAllowCellular -> {
                //set over cellular
                val presenter = presenter as SyncPresenter

                // The cancel-progress action is queued for when the view is attached, and then the
                // use case stores the switch's current value.
                presenter.runWhenViewAttached(CancelProgressAction(presenter))
                presenter.setOverCellularUseCase.execute(
                    ShowSyncOptionsCallback(presenter),
                    SetOverCellularUseCase.SettingFlagParams(swAllowCellular.isChecked))
            }
        }
    }

    override fun onClick(view: View) {

        when(view.id) {
            R.id.bAdditionalFolders -> {

                // The folders screen opens only once the permission is held; otherwise
                // onRequestPermissionsResult opens it after a grant.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openAdditionalFolders()
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        folderPermissionRequestCode)
                }
            }
        }
    }

    /**
     * Schedules work rather than showing a dialog. Both branches enqueue under "upload_worker"
     * with REPLACE, so any existing schedule under that name is swapped for the new request.
     */
    override fun showSyncDialog() {
        val policy = ExistingPeriodicWorkPolicy.REPLACE
        val backoff = BackoffPolicy.LINEAR
        logE(logTag, "MultiFileSyncWorker started")
        // With cellular allowed, a request that needs only a connected network is enqueued, but
        // not while "multi_sync_worker" is running.
        if(swAllowCellular.isChecked) {
            if(!App.instance.hasWork("multi_sync_worker", WorkInfo.State.RUNNING)) {
                val workManager = App.instance

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()


                // 15 minutes is the shortest interval WorkManager accepts for periodic work.
                // Retries back off linearly starting from WorkRequest.MIN_BACKOFF_MILLIS.
                val fileSyncWorker =
                    PeriodicWorkRequestBuilder<SyncCheckWorker>(15, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                            backoff,
                            WorkRequest.MIN_BACKOFF_MILLIS,
                            TimeUnit.MILLISECONDS
                        )
                        .build()

                WorkManager.getInstance(workManager)
                    .enqueueUniquePeriodicWork("upload_worker", policy, fileSyncWorker)

            }
        } else {

            // With cellular blocked, the schedule is swapped for one limited to unmetered
            // networks, but only when App.instance.hasWork reports "multi_sync_worker".
            if(App.instance.hasWork("multi_sync_worker")) {
                val worker = App.instance

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build()

                val fileSyncWorker =
                    PeriodicWorkRequestBuilder<SyncCheckWorker>(15, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                            backoff,
                            WorkRequest.MIN_BACKOFF_MILLIS,
                            TimeUnit.MILLISECONDS
                        )
                        .build()

                WorkManager.getInstance(worker)
                    .enqueueUniquePeriodicWork("upload_worker", policy, fileSyncWorker)
            }
        }
    }

    /**
     * When sync is on, an unmetered-only periodic request is enqueued whatever the cellular switch
     * shows, replacing the current "upload_worker" schedule.
     */
    override fun updateSyncWork() {
        if(swSync.isChecked) {
            logE(logTag, "MultiFileSyncWorker started")
            val workManager = App.instance

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build()

            val backoff = BackoffPolicy.LINEAR

            val fileSyncWorker =
                PeriodicWorkRequestBuilder<SyncCheckWorker>(15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        backoff,
                        WorkRequest.MIN_BACKOFF_MILLIS,
                        TimeUnit.MILLISECONDS
                    )
                    .build()

            val policy = ExistingPeriodicWorkPolicy.REPLACE
            WorkManager.getInstance(workManager)
                .enqueueUniquePeriodicWork("upload_worker", policy, fileSyncWorker)
        } else {
            val worker = App.instance
            // When sync is off, both unique work names are cancelled.
            WorkManagerImpl.getInstance(worker).cancelUniqueWork("multi_sync_worker")
            WorkManager.getInstance(worker).cancelUniqueWork("upload_worker")
        }
    }
    /**
     * The positive button opens this app's details page in system settings, addressed by a
     * package: URI built from the context's package name.
     */
    fun showPermissionDeniedDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.permission_message_storage)
            .setPositiveButton(R.string.go_to_settings,
                DialogInterface.OnClickListener { dialog, id ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", context?.packageName, null)
                    startActivityForResult(intent, settingsRequestCode)
            })
            .setCancelable(true)
        builder.create().show()
    }

    /**
     * The folder location text is shown only while the sync switch is checked.
     */
    fun updateLocationVisibility() {
        if(swSync.isChecked) {
            tvLocation.visibility = View.VISIBLE
        } else {
            tvLocation.visibility = View.GONE
        }
    }

    /**
     * Called from this file only after READ_EXTERNAL_STORAGE is confirmed, and it navigates with
     * an empty argument bundle.
     */
    fun openAdditionalFolders() {
        val navController = findNavController()
        navController.navigate(
            R.id.action_cameraUpload_to_additionalFolders, Bundle()
        )
    }
}
