/*
 * Common base for every folder listing entry, holding id, location, timestamp, icon resources and
 * a mutable selection flag; its equals and hashCode define equality for all subclasses.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import java.io.Serializable

open class BaseFolderContentItemModel(
    val uuid: String,
    val name: String,
    val storageUuid: String?,
    val parentUuid: String?,
    val lastModified: String?,
    val imageRes: Int,
    val bigImageRes: Int,
    var isSelected : Boolean = false
) : Serializable {

    /**
     * Two entries are equal when name, storageUuid, parentUuid, lastModified, imageRes and
     * isSelected all match; uuid and bigImageRes are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseFolderContentItemModel) return false

        if (name != other.name) return false
        if (storageUuid != other.storageUuid) return false
        if (parentUuid != other.parentUuid) return false
        if (lastModified != other.lastModified) return false
        if (imageRes != other.imageRes) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Combines the same fields as equals with factor 31, with null strings adding 0, so flipping
     * isSelected changes the hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (storageUuid?.hashCode() ?: 0)
        result = 31 * result + (parentUuid?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + imageRes
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
