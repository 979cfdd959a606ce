/*
 * Supplies the fragment's arguments bundle when called, throwing IllegalStateException if the
 * fragment has no arguments set.
 */
package app.ui.trash

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsGetter(
    private val fragment: Fragment,
) : Function0<
    Bundle,
    > {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment ${fragment} has null arguments")
    }
}
