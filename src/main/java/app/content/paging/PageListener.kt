/*
 * Single-method callback that hands implementers a list item count.
 */
package app.content.paging

interface PageListener {
    fun onPageChanged(listItemCount: Int)
}
