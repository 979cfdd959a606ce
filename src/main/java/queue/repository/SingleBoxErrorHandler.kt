/*
 * Turns any failure of a Single into a Single failing with an HttpBoxExceptionModel that holds a
 * string resource and a status. Only a retrofit HttpException whose body has status 403 keeps that
 * status, and only with code file_size_limit_exceeded does it get the file-size message; every
 * other case gets the generic message and -1.
 */
package queue.repository

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.errors.BoxErrorResponse
import cloud.elnovik.treasure.domain.model.error.http.HttpBoxExceptionModel
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.HttpException

/**
 * Function for catching [Throwable] exception and converting it in [HttpBoxExceptionModel],
 * wrapping it in an error [Single].
 *
 * @param T the type of the item of the single.
 *
 * @return a [Single] failing with the converted [HttpBoxExceptionModel].
 */
class SingleBoxErrorHandler<T> constructor(
    private val repository: BaseRepository
) : Function<Throwable, Single<T>> {
    override fun apply(throwable: Throwable): Single<T> {
        return throwable.let {
            it.printStackTrace()

            if (it is HttpException){
                try {
                    val gson = Gson()
                    // A missing response or body gives null, and Gson returns null for null input,
                    // so reading status below throws into the catch.
                    val errorBody = it.response()?.errorBody()?.string()
                    val errorResponse = gson.fromJson(errorBody, BoxErrorResponse::class.java)
                    // Example: a body with status 404 gives the generic message and -1, so the 404
                    // is dropped.
                    val exceptionModel = if (errorResponse.status != 403){
                        HttpBoxExceptionModel(
                            R.string.custom_message_error,
                            -1
                        )
                    }else {
                        if (errorResponse.code == "file_size_limit_exceeded"){
                            HttpBoxExceptionModel(
                                R.string.box_file_size_limit_exceeded,
                                errorResponse.status
                            )

                        } else {
                            HttpBoxExceptionModel(
                                R.string.custom_message_error,
                                errorResponse.status
                            )
                        }
                    }
                    Single.error<T>(exceptionModel)
                }catch (cce: Exception){
                    // Malformed JSON, a null body or any other exception while parsing ends here
                    // with the generic result.
                    val exceptionModel = HttpBoxExceptionModel(
                        R.string.custom_message_error,
                        -1
                    )
                    Single.error<T>(exceptionModel)
                }
            } else {
                // Failures that are not an HttpException get the same generic result.
                val exceptionModel = HttpBoxExceptionModel(
                    R.string.custom_message_error,
                    -1
                )
                Single.error<T>(exceptionModel)
            }


        }
    }
}
