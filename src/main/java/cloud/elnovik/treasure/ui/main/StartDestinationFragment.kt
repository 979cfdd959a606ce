/*
 * Static screen that only inflates its own layout, with no listeners or state, presumably as an
 * initial navigation target.
 */
package cloud.elnovik.treasure.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cloud.elnovik.treasure.R

class StartDestinationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_destination, container, false)
    }
}
