/*
 * Lazy initializer that creates a new CapacityResponseMapper each time it is invoked.
 */
package app.download.flow

import app.settings.mapper.CapacityResponseMapper

internal object CapacityMapperFactory : () -> CapacityResponseMapper {
    override fun invoke(): CapacityResponseMapper = CapacityResponseMapper()
}
