/*
 * Notified with the new position after the provider selection changes.
 */
package provider.picker

interface ProviderSelectionListener {
    fun onProviderSelected(position: Int)
}
