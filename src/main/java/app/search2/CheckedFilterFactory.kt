/*
 * Builds the checkbox filter items for file type, favorites, shared and trash. Each item pairs a
 * SortFilterType with a one-entry query map and the checked state.
 */
package app.search2

import storage.search.filter.CheckedFilterItemSource
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel

class CheckedFilterFactory : CheckedFilterItemSource {

    //** 파일 유형 > 필터 아이템
    override fun encryptedCheckedItem(isChecked: Boolean): CheckedFilterItemModel {
        // Checked sends "tcloud_file", while unchecked sends an empty value instead of "false".
        val item = if (isChecked) mapOf("fileType" to "tcloud_file") else mapOf(
            "fileType" to "")
        return CheckedFilterItemModel(SortFilterType.FILE_TYPE,item,isChecked)
    }

    //** 즐겨찾기 > 필터 아이템
    override fun favoritesCheckedItem(isChecked: Boolean): CheckedFilterItemModel {
        // The flag goes out as the string "true" or "false", and the shared and trash items follow
        // the same pattern.
        val item = mapOf("favorite" to isChecked.toString())
        return CheckedFilterItemModel(SortFilterType.FAVORITE,item,isChecked)
    }

    //** 공유됨 > 필터 아이템
    override fun sharedCheckedItem(isChecked: Boolean): CheckedFilterItemModel {
        val item = mapOf("sharedWithMe" to isChecked.toString())
        return CheckedFilterItemModel(SortFilterType.SHARED,item,isChecked)
    }

    //** 휴지통 > 필터 아이템
    override fun trashCheckedItem(isChecked: Boolean): CheckedFilterItemModel {
        val item = mapOf("trashed" to isChecked.toString())
        return CheckedFilterItemModel(SortFilterType.TRASHED,item,isChecked)
    }

}
