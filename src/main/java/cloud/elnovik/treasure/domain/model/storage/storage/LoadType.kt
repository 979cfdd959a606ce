/*
 * Tells the two transfer directions apart: downloads and uploads.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

enum class LoadType {
    DOWNLOADS,
    UPLOADS
}
