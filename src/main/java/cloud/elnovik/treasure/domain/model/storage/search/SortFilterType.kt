/*
 * Names each kind of sort or filter item; the parcel code stores it by its name.
 */
package cloud.elnovik.treasure.domain.model.storage.search

enum class SortFilterType {
    FILE_TYPE, MIME_TYPE, FILE_SIZE, DATE_MODIFIED, STORAGE, FAVORITE, SHARED, TRASHED, SORT
}
