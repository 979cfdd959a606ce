/*
 * Load event for a finished copy; failedCount defaults to 0, totalFiles to -1.
 */
package cloud.elnovik.treasure.data.models.storage.events

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity

class FilesCopied (val copyEntity: CopyEntity,val failedCount : Int = 0, val totalFiles:Int = -1) : BaseLoadEvent()
