/*
 * Wraps a file item list in one Serializable holder object.
 */
package cloud.elnovik.treasure.domain.model.storage.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import java.io.Serializable

class BaseFileItemModelList(val fileList: List<BaseFileItemModel>) : Serializable
