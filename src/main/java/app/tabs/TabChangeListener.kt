/*
 * Receives the position of a newly selected tab from TabAdapter.
 */
package app.tabs

interface TabChangeListener {
    fun onTabChanged(position: Int)
}
