package app.data.load.impl

import cloud.elnovik.treasure.core.extensions.log
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import l0.a.b1_2

class RemoveUploadJobLambda constructor(
    private val repository: UploadFileRepositoryImpl,
    private val uploadEntity: UploadEntity
) : (Unit) -> b1_2? {
    override fun invoke(unit: Unit): b1_2? {
        log(repository.className, "Coroutine: Stopping")
        // The key is uploadId.toString(). The removed entry is returned, or null when no entry
        // matches.
        return repository.activeJobs.remove(uploadEntity.uploadId.toString())
    }
}
