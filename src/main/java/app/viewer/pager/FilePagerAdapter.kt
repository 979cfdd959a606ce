/*
 * Supplies the viewer pager with one PreviewFragment per file item, handing each item over as a
 * serialized argument and caching the fragment by position so the same page always gets the same
 * instance.
 */
package app.viewer.pager

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import app.viewer.preview.PreviewFragment
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The 1 asks FragmentStatePagerAdapter to resume only the page on screen, which is what drives
 * each PreviewFragment's pause and resume.
 */
class FilePagerAdapter(fragment: FragmentManager, private val items: ArrayList<BaseFolderContentItemModel>) : FragmentStatePagerAdapter(fragment, 1) {

    private val fragments = HashMap<Int, PreviewFragment>()

    override fun getCount() = items.size

    override fun getItem(position: Int): PreviewFragment {
        var fragment = fragments[position]
        if (fragment == null) {
            // Every item must be a file model; any other type makes this cast throw.
            val file = items[position] as BaseFileItemModel
            fragment = PreviewFragment()

            val bundle = Bundle()
            bundle.putSerializable(PreviewFragment.KEY_FILE_MODEL, file)
            fragment.arguments = bundle

            fragments[position] = fragment
        }
        return fragment
    }
}
