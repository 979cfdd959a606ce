/*
 * Callbacks that row holders fire on clicks, each receiving the clicked row's adapter position.
 */
package app.ui.load.item

interface LoadsItemActionListener {
    fun onUploadRetry(position:Int)
    fun onUploadCompleted(position:Int)
    fun onDownloadCancel(position:Int)
    fun onDownloadCompleted(position:Int)
    fun onDownloadRetry(position:Int)
    fun onUploadCancel(position:Int)
}
