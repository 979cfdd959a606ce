// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout fragment_loads: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.fragment_loads

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

val Fragment.ivBack: AppCompatImageView
    get() = requireView().findViewById(R.id.ivBack)

val Fragment.bClear: MaterialButton
    get() = requireView().findViewById(R.id.bClear)

val Fragment.vpLoads: ViewPager2
    get() = requireView().findViewById(R.id.vpLoads)

val Fragment.tabLayoutLoads: TabLayout
    get() = requireView().findViewById(R.id.tabLayoutLoads)
