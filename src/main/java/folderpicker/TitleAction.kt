/*
 * Sets the OK button label on the presenter's attached view. A move or copy label is used when the
 * given provider is TCLOUD and isTCloud is set, or when the first file is a shared item; otherwise
 * defaultTitleRes is used.
 */
package folderpicker

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.BaseFileItemModelList
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class TitleAction(
    private val presenter: FolderPickerPresenter,
    private val provider: ProviderStorageModel,
    private val isTCloud: Boolean,
    private val fileList: BaseFileItemModelList,
) : ((FolderPickerView) -> Unit) {
    override fun invoke(it: FolderPickerView) {
        presenter.apply {
            view?.apply {
                // first() runs only when the TCLOUD test is false, and it then throws if
                // fileList.fileList is empty.
                val okButtonTitleRes =
                    if (
                        this@TitleAction.provider.provider == Provider.TCLOUD && isTCloud ||
                        fileList.fileList.first() is SharedFileItemModel
                    ) {
                        // A currentSortMode equal to defaultSortMode (1) gives move; any other
                        // value, such as the initial 0, gives copy.
                        if (currentSortMode == defaultSortMode) {
                            R.string.secure_and_move
                        } else R.string.secure_and_copy
                    } else defaultTitleRes

                setOkButtonLabel(okButtonTitleRes)
            }
        }
    }
}
