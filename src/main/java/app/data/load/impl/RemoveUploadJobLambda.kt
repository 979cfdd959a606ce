/*
 * A Unit-taking function that logs a stop message, then removes this upload's job from the
 * repository's activeJobs keyed by the upload id string, returning it or null.
 */
package app.data.load.impl

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import kotlinx.coroutines.Job

class RemoveUploadJobLambda constructor(
    private val repository: UploadLoadManager,
    private val uploadEntity: UploadEntity
) : (Unit) -> Job? {
    override fun invoke(unit: Unit): Job? {
        BaseView.log(repository.javaClass.simpleName, "Coroutine: Stopping")
        return repository.activeJobs.remove(uploadEntity.uploadId.toString())
    }
}
