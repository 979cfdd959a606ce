/*
 * Receives the tapped row's position from a provider view holder.
 */
package provider.picker

interface ProviderSelectionHandler {
    fun selectProvider(position: Int)
}
