/*
 * Supplies the pages of the file details pager. Position 1 becomes an ActivityFragment and every
 * other position a FileDetailsInfoFragment, and each page gets the same file under "KEY_FILE".
 * With itemCount 1 only position 0 exists, so only the info page is ever created.
 */
package app.filemanager.dialog.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.browser.fileinfo.FileDetailsInfoFragment
import app.file.activity.ActivityFragment
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

internal class DetailsPagerAdapter(
    fragment: Fragment,
    private val itemCount: Int,
    private val fileItem: BaseFileItemModel
) : FragmentStateAdapter(fragment) {


    override fun getItemCount(): Int {
        return itemCount
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = if (position == 1) {
            ActivityFragment()
        } else {
            FileDetailsInfoFragment()
        }

        val arguments = Bundle()
        arguments.putSerializable("KEY_FILE", fileItem)
        fragment.arguments = arguments
        return fragment
    }
}
