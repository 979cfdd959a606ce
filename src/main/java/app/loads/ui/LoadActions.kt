/*
 * Receiver for load actions forwarded from the list: four take a load id, one a completed download
 * model, one takes nothing.
 */
package app.loads.ui

import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel

interface LoadActions {
    fun onResumeLoad(loadId: Long)
    fun onRetryLoad(loadId: Long)
    fun onDeleteLoad(loadId: Long)
    fun onOpenCompletedLoad(item: DownloadCompletedItemModel)
    fun onClearCompleted()
    fun onCancelLoad(loadId: Long)
}
