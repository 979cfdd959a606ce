/*
 * Wraps a list of referee strings so it travels as one value.
 */
package cloud.elnovik.treasure.domain.model.settings

data class RefereesModel(val referees: List<String>)
