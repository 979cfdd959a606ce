/*
 * Supplies a fragment's arguments bundle on each call, throwing IllegalStateException while the
 * fragment has none.
 */
package app.shared

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {

    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment ${fragment} has null arguments")

}
