/*
 * Lists the supported storage back-ends, each paired with a drawable and a string resource for
 * display; UNDEFINED reuses the treasure icon.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import cloud.elnovik.treasure.R

enum class Provider(val iconRes: Int, val titleRes: Int) {
    TCLOUD(R.drawable.src_menu_treasure, R.string.treasure),
    GDRIVE(R.drawable.src_menu_g_drive, R.string.google_drive),
    BOX(R.drawable.src_menu_box, R.string.box),
    DROPBOX(R.drawable.src_menu_dropbox, R.string.dropbox),
    UNDEFINED(R.drawable.src_menu_treasure, R.string.undefined)
}
