/*
 * Turns string-array titles into spinner filter items, one per title. Each title's index picks a
 * query map, and the index is stored with the item. Indices beyond the known cases, and index 0
 * for type, size and extension, get empty values. Dates are read from the clock on every call, so
 * each array reflects the day it was built.
 */
package app.search2

import java.time.LocalDateTime
import app.mapping.FileExtensions
import app.mapping.MimeTypeResolver
import storage.search.filter.SpinnerFilterItemSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel

class SpinnerFilterFactory : SpinnerFilterItemSource {

    //** 수정 날짜 > 스피너 필터 리스트
    override fun statusSpinnerItems(): Array<SpinnerFilterItemModel> {
        // Titles come from App.instance, and the length of the array decides how many items are
        // returned.
        val titles = App.instance.resources.getStringArray(R.array.search_date_modified)
        val title = titles.mapIndexed { idx, v ->
            val endDate = LocalDateTime.now().toLocalDate().toString()
            val item = when (idx) {
                // Index 0 covers the last day, and indices 1 through 5 widen the window to 7, 30,
                // 90, 180 and 365 days back.
                0 -> mapOf("startDate" to LocalDateTime.now().minusDays(1).toLocalDate().toString(),"endDate" to endDate)
                1 -> mapOf("startDate" to LocalDateTime.now().minusDays(7).toLocalDate().toString(),"endDate" to endDate)
                2 -> mapOf("startDate" to LocalDateTime.now().minusDays(30).toLocalDate().toString(),"endDate" to endDate)
                3 -> mapOf("startDate" to LocalDateTime.now().minusDays(90).toLocalDate().toString(),"endDate" to endDate)
                4 -> mapOf("startDate" to LocalDateTime.now().minusDays(180).toLocalDate().toString(),"endDate" to endDate)
                5 -> mapOf("startDate" to LocalDateTime.now().minusDays(365).toLocalDate().toString(),"endDate" to endDate)
                else -> mapOf("startDate" to "","endDate" to "") //** 항목 비우기
            }
            // idx is stored as the item's position next to its title v.
            SpinnerFilterItemModel(SortFilterType.DATE_MODIFIED,item,v,idx)
        }.toTypedArray()
        return title
    }

    //** 타입 > 스피너 필터 리스트
    override fun typeSpinnerItems(): Array<SpinnerFilterItemModel> {
        // Index 0 has no case here, so it maps to an empty mimeType.
        val titles = App.instance.resources.getStringArray(R.array.search_mime_type)
        val title = titles.mapIndexed { idx, v ->
            val item = when (idx) {
                // Each branch creates a new MimeTypeResolver and joins its list into one
                // comma-separated string.
                1 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesDoc.joinToString(","))
                2 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesArchive.joinToString(","))
                3 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesPdf.joinToString(","))
                4 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesImage.joinToString(","))
                5 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesVideo.joinToString(","))
                6 -> mapOf("mimeType" to MimeTypeResolver().mimeTypesAudio.joinToString(","))
                else -> mapOf("mimeType" to "") //** 항목 비우기
            }
            SpinnerFilterItemModel(SortFilterType.MIME_TYPE,item,v,idx)
        }.toTypedArray()
        return title
    }

    //** 크기 > 스피너 필터 리스트
    override fun sizeSpinnerItems(): Array<SpinnerFilterItemModel> {
        val titles = App.instance.resources.getStringArray(R.array.search_file_size)
        val title = titles.mapIndexed { idx, v ->
            val item = when (idx) {
                //** 5MB 이하
                1 -> mapOf("minSize" to (0).toString(),"maxSize" to (5_000_000).toString())

                //** 5MB - 50MB 사이
                2 -> mapOf("minSize" to (5_000_000).toString(),"maxSize" to (50_000_000).toString())

                //** 50MB - 200MB 사이
                3 -> mapOf("minSize" to (50_000_000).toString(),"maxSize" to (200_000_000).toString())

                //** 200MB - 500MB 사이
                4 -> mapOf("minSize" to (200_000_000).toString(),"maxSize" to (500_000_000).toString())

                //** 500MB 이상
                5 -> mapOf("minSize" to (500_000_000).toString(),"maxSize" to "")
                else -> mapOf("minSize" to "","maxSize" to "") //** 항목 비우기
            }
            SpinnerFilterItemModel(SortFilterType.FILE_SIZE,item,v,idx)
        }.toTypedArray()
        return title
    }

    //** 저장소(확장자) > 스피너 필터 리스트
    override fun dateSpinnerItems(): Array<SpinnerFilterItemModel> {
        // Reuses the mime type title array, so indices 1 to 6 line up with typeSpinnerItems but
        // map to extension lists under SortFilterType.STORAGE.
        val titles = App.instance.resources.getStringArray(R.array.search_mime_type)
        val title = titles.mapIndexed { idx, v ->
            val item = when (idx) {
                // The FileExtensions lists are joined into comma-separated strings the same way as
                // the mime types.
                1 -> mapOf("extension" to FileExtensions().extensionDoc.joinToString(","))
                2 -> mapOf("extension" to FileExtensions().extensionArchive.joinToString(","))
                3 -> mapOf("extension" to FileExtensions().extensionPdf.joinToString(","))
                4 -> mapOf("extension" to FileExtensions().extensionImage.joinToString(","))
                5 -> mapOf("extension" to FileExtensions().extensionVideo.joinToString(","))
                6 -> mapOf("extension" to FileExtensions().extensionAudio.joinToString(","))
                else -> mapOf("extension" to "") //** 항목 비우기
            }
            SpinnerFilterItemModel(SortFilterType.STORAGE,item,v,idx)

        }.toTypedArray()
        return title
    }

}
