/*
 * Supplies a fragment's argument Bundle on demand. It throws IllegalStateException when the
 * fragment has no arguments set.
 */
package app.ui.auth.confirmation.actions

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentArgumentsGetter(val fragment: Fragment): () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException(
                "Fragment ${fragment} has null arguments")
    }
}
