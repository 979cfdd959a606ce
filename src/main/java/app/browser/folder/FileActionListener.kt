/*
 * Declares callbacks for acting on file items. Methods taking lists act on a group of items, and
 * single-item methods act on one file. The typed variants accept only treasure, secured or
 * unsecured external-storage, or search-result models. Every method here has a matching signature
 * in FolderBrowserView, so a class implementing both needs one override per name.
 */
package app.browser.folder

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageSecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.ExtStorageUnsecuredFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel

interface FileActionListener {

  fun showFiles(items: List<BaseFileItemModel>)

  fun openFile(item: BaseFileItemModel)

  fun shareFiles(items: List<BaseFileItemModel>)

  fun moveFiles(items: List<BaseFileItemModel>)

  fun showFileDetails(file: TreasureFileItemModel)

  /**
   * Takes an ArrayList rather than a List, so a caller must pass a concrete array list, for
   * example one built with toCollection(ArrayList()).
   */
  fun showTreasureFiles(items: ArrayList<TreasureFileItemModel>)

  fun renameFile(file: BaseFileItemModel)

  fun openItem(item: BaseFileItemModel)

  fun deleteFiles(items: List<BaseFileItemModel>)

  fun downloadFile(file: BaseFileItemModel)

  fun showUnsecuredFile(file: ExtStorageUnsecuredFileItemModel)

  fun showSecuredFile(file: ExtStorageSecuredFileItemModel)

  fun showSearchResult(result: SearchFileItemModel)
  fun showAllFiles(items: List<BaseFileItemModel>)
}
