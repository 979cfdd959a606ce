/*
 * HttpExceptionModel built from a code plus a resource id; its response stays null.
 */
package cloud.elnovik.treasure.domain.model.error.http

class UnauthenticatedExceptionModel(val errorResId: Int, errorCode: Int) : HttpExceptionModel(errorCode)
