/*
 * Gson model of a create-folder reply, reading the JSON field named exactly folderUuid.
 */
package cloud.elnovik.treasure.data.models.storage.folder

import com.google.gson.annotations.SerializedName

class CreateFolderResponse(
    @SerializedName("folderUuid") val folderUuid : String
)
