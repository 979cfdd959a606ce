package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * parts is a MutableList, so its contents can change after construction.
 */
data class FileDownloadPartsRequest(
    @b("parts")
    val parts: MutableList<FilePart>
)
