/*
 * Lets a tab view holder report its clicked position to TabAdapter.
 */
package app.tabs

interface TabSelectionListener {
    fun onTabSelected(position: Int)
}
