/*
 * Turns a failed provider connection into the error that callers see. Only an HttpExceptionModel
 * whose errorCode is 409 is replaced, by a HttpWrappedExceptionModel that carries a title and
 * description chosen by provider. Google Drive gets its own pair of strings and every other
 * provider shares one pair. Any other error is re-emitted unchanged.
 */
package app.files.usecase

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * [AddProviderErrorMapper] - Add/Connect provider error mapper
 * Wraps a conflict (409) http exception with custom UI model
 */
class AddProviderErrorMapper(val params: AddStorageProviderUseCase.Params) : Function<Throwable, SingleSource<ProviderStorageModel>> {

  override fun apply(e: Throwable): SingleSource<ProviderStorageModel> {
    if (e is HttpExceptionModel) {
      if (e.errorCode == 409) {
        // For a non-GDRIVE provider with a 409, both the title and the description fall to the
        // generic storage_not_be_linked strings.
        val errorTitle: Int = if(params.provider == Provider.GDRIVE) R.string.gd_storage_not_be_linked else R.string.storage_not_be_linked
        val errorDesc: Int = if(params.provider == Provider.GDRIVE) R.string.gd_storage_not_be_linked_desc else R.string.storage_not_be_linked_desc
        return Single.error(HttpWrappedExceptionModel(errorTitle, errorDesc, e.errorCode))
      }
    }

    // Non-HTTP errors, and HTTP errors with a code other than 409, pass through untouched.
    return Single.error(e)
  }
}
