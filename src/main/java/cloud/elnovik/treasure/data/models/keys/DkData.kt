/*
 * Plain holder grouping a salt, iteration count, key length and the dk string.
 */
package cloud.elnovik.treasure.data.models.keys

data class DkData(
    val salt: String, val iterations: Int, val keylen: Int, val dk: String
)
