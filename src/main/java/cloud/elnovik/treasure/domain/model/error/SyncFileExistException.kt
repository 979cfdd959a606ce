/*
 * Extends Exception directly, so catching BaseExceptionModel does not catch it.
 */
package cloud.elnovik.treasure.domain.model.error

class SyncFileExistException : Exception()
