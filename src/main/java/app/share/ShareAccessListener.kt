/*
 * Declares one callback that reports a readable flag together with an integer access type.
 */
package app.share

interface ShareAccessListener {
    fun onAccessChanged(readable: Boolean, accessType: Int)
}
