package app.settings.mapper

/**
 * CapacityMapperHolder models mapper holder
 *
 */
internal class CapacityMapperHolder {
    /**
     * Converts {@link [CapacityResponse]} to {@link [CapacityModel]}
     */
    val capacityMapper: CapacityResponseMapper by lazy { CapacityResponseMapper() }
}
