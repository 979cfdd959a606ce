/*
 * Pairs a ciphertext with its iv, and both are held as plain strings.
 */
package cloud.elnovik.treasure.domain.model.media

class MediaDataCiphered (
  val ciphertext: String,
  val iv: String
)
