/*
 * Builds a menu row for one storage from its provider: the provider's icon and title, plus the
 * account username as the description for every provider except TCLOUD, which gets none. The model
 * passed in is kept in baseStorageModel.
 */
package app.storage.menu

import android.content.Context

import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.ui.view.menu.MenuItemView

class StorageMenuItemView(context: Context, providerStorage: ProviderStorageModel) : MenuItemView(context) {

    lateinit var baseStorageModel: ProviderStorageModel

    init {
        baseStorageModel = providerStorage
        srcImage = context.getDrawable(providerStorage.provider.iconRes)
        text = context.getString(providerStorage.provider.titleRes)
        if (baseStorageModel.provider != Provider.TCLOUD) {
            descr = baseStorageModel.username
        }
    }

}
