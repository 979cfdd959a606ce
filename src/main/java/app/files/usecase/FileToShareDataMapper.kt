/*
 * Maps one file to its share update: the file's fk goes into a new ShareWithData, which is passed
 * with the members to add to updateShareWith on the repository reached through ShareFilesCallable.
 */
package app.files.usecase

import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithData
import io.reactivex.Single
import io.reactivex.functions.Function

class FileToShareDataMapper(private val owner: ShareFilesCallable) :
    Function<FileInfoModel, Single<ShareWithData>> {
    override fun apply(fileInfoModel: FileInfoModel): Single<ShareWithData> {
        val shareWithData = ShareWithData()

        with(shareWithData) {
            fk = fileInfoModel.fk
        }

        return owner.owner.repository.updateShareWith(shareWithData, owner.params.membersToAdd)
    }
}
