package app.settings.mapper

internal class SettingsMapperHolder {

    /**
     * Converts {@link [CapacityResponse]} to {@link [CapacityModel]}
     */
    val capacityMapper: CapacityResponseMapper by lazy { CapacityResponseMapper() }

    /**
     * Holds its own CapacityResponseMapper, separate from capacityMapper above, also created
     * lazily.
     */
    private val planMapper: CapacityMapperHolder by lazy { CapacityMapperHolder() }
}
