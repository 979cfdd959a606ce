/*
 * Load event with no payload, signalling that a file upload failed.
 */
package cloud.elnovik.treasure.data.models.storage.events

class FileUploadError : BaseLoadEvent()
