/*
 * Builds and shows a warning dialog before a move. Its public fields double as the state
 * MoveConfirmListener reads when the user confirms. The shared-file count picks the plural phrase,
 * the phrase is inserted into the description, and that phrase is then styled dark gray.
 * Confirming (auth_continue) hands this object to MoveConfirmListener. Going back (go_back) uses
 * DismissDialogListener, which only closes the dialog.
 */
package app.storage.folder.presenter

import android.content.res.Resources
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.presentation.base.setSpanWithIndex

class MoveDialogAction(
    val presenter: FolderPresenter<*>,
    private val resources: Resources,
    private val sharedCount: Int,
    val sourceId: String,
    val targetId: String,
    val sourcePath: String,
    val targetPath: String,
    val sourceList: List<String>,
    val targetList: List<String>,
) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        // Plural text for the number of shared files
        val sharesFileCount = sharedCount
        // The count is used twice: once to choose the plural form and once as the format argument.
        // For example, 3 selects the form for 3 and fills in 3.
        val shareString =
            resources.getQuantityString(R.plurals.move_share_files, sharesFileCount, sharesFileCount)

        val title =
            resources.getString(R.string.move_file_out_title)

        // Description that embeds the shared files text
        val message =
            resources.getString(R.string.move_file_out_desc, shareString)

        (presenter.view as? OptionsView)?.showConfirmDialog(
            title,
            SpannableString(message).apply {
                // The styled text is the same shareString inserted into message, so the highlight
                // matches the embedded phrase.
                setSpanWithIndex(
                    1,
                    Color.DKGRAY,
                    listOf(shareString),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            },
            R.drawable.ic_warning,
            MoveConfirmListener(this),
            DismissDialogListener,
            R.string.auth_continue,
            R.string.go_back
        )
    }
}
