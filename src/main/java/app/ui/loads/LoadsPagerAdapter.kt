/*
 * Supplies one LoadsListFragment page per LoadType in list order, so position i shows
 * loadTypes[i].
 */
package app.ui.loads

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.loads.list.LoadsListFragment
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType

class LoadsPagerAdapter(fragment: Fragment, private val loadTypes: List<LoadType>) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return loadTypes.size
    }

    override fun createFragment(position: Int): Fragment {
        val loadType = loadTypes[position]
        val fragment = LoadsListFragment()
        fragment.arguments = Bundle().apply {
            // Each page gets its type from the Serializable argument stored under KEY_LOAD_TYPE.
            putSerializable("KEY_LOAD_TYPE", loadType)
        }

        return fragment
    }
}
