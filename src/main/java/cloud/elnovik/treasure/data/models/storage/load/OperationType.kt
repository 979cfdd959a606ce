/*
 * Maps four operation kinds to stored ordinals and fixed lowercase strings; fromInt turns any
 * unmatched int, such as 7, into NONE, and toString gives each kind its constant.
 */
package cloud.elnovik.treasure.data.models.storage.load

enum class OperationType {
	COPY, MOVE, SECURE, NONE;

	fun toInt(): Int {
		return ordinal
	}

	companion object {
		const val OP_COPY = "copy"
		const val OP_MOVE = "move"
		const val OP_SECURE = "secure"
		const val OP_NONE = "none"

		fun fromInt(i: Int): OperationType {
			return when (i) {
				COPY.ordinal -> COPY
				MOVE.ordinal -> MOVE
				SECURE.ordinal -> SECURE
				else -> NONE
			}
		}

		fun toString(type: OperationType): String =
			when (type) {
				COPY -> OP_COPY
				MOVE -> OP_MOVE
				SECURE -> OP_SECURE
				NONE -> OP_NONE
			}
	}
}
