/*
 * Load event for a failed copy; failedCount defaults to 0, totalFiles to -1.
 */
package cloud.elnovik.treasure.data.models.storage.events

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity

class FileCopyError(val copyEntity: CopyEntity, val failedCount : Int = 0, val totalFiles:Int = -1) : BaseLoadEvent()
