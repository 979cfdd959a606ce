/*
 * Screen operations that PreviewPresenter calls on the preview page: progress, error messages, the
 * placeholder image and opening the file viewer.
 */
package app.viewer.preview

import android.net.Uri
import app.signin.presenter.BaseView

interface PreviewView : BaseView {

    fun showProgress(percent: Int, percentText: String)

    fun showError(errorRes: Int)

    fun setMaxProgress(maxValue: Int)

    override fun hideProgress()

    fun loadImage(path: String, placeHolderDrawableRes: Int)

    fun hidePlaceholder()

    fun openViewer(uri: Uri, mimeType: String)
}
