/*
 * Reports a tap on a navigation cell by its adapter position.
 */
package app.ui.navigation.adapter

interface NavigationClickListener {

    fun onItemClick(position: Int)
}
