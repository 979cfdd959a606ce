/*
 * Enumerates versions V0, V1 and V2, plus an UNSUPPORTED value.
 */
package cloud.elnovik.treasure.data.models.storage.load

enum class TreasureFileVersion {
	V0, V1, V2, UNSUPPORTED
}
