/*
 * Preview data with an optional Bitmap thumbnail and an optional string-to-string tag map.
 */
package cloud.elnovik.treasure.domain.model.media

import android.graphics.Bitmap
import java.util.HashMap

class MediaPreviewModel(
    val decryptedThumbnail: Bitmap?,
    val decryptedTags: HashMap<String, String>?
)
