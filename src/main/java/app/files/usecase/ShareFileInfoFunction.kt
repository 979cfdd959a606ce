package app.files.usecase

import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithData
import io.reactivex.Single
import io.reactivex.functions.Function

class ShareFileInfoFunction constructor(
    private val useCase: UpdateFileMembersUseCase,
    private val params: UpdateFileMembersUseCase.Params
) : Function<Any, Single<ShareWithData>> {

    /**
     * Function that takes in [FileInfoModel] and converts it to [ShareWithData]
     * which is needed to update sharings
     */
    override fun apply(infoModel: Any): Single<ShareWithData> {
        infoModel as FileInfoModel

        // Only fk is carried over from the file info into a fresh ShareWithData.
        val shareWithData = ShareWithData()
        shareWithData.fk = infoModel.fk
        // The untyped result of updateShareWith is what the next stage receives.
        return useCase.repository.updateShareWith(shareWithData, params.membersToAdd)
    }
}
