/*
 * Supplies a fragment's arguments Bundle on each call, throwing IllegalStateException when the
 * fragment has none.
 */
package cloud.elnovik.treasure.ui.auth.security2

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsGetter(val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
