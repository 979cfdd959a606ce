/*
 * Holds one CapacityResponseMapper, built lazily on first read, then reused.
 */
package app.settings.mapper

internal class RefereesMapper {

    val capacityMapper: CapacityResponseMapper by lazy { CapacityResponseMapper() }

}
