/*
 * Returns the fragment's arguments Bundle when invoked, or throws an IllegalStateException that
 * names the fragment if the arguments are null.
 */
package app.auth.mfa.verification

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {
    public override operator fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment ".plus(fragment)
            .plus(" has null arguments"))
}
