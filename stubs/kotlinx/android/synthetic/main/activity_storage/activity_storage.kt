// Replaces the view accessors that the Kotlin Android Extensions plugin (kotlinx.android.synthetic,
// Gradle only) generated for layout activity_storage: plain findViewById lookups, one per view the code uses.
package kotlinx.android.synthetic.main.activity_storage

import android.app.Activity
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.StorageToolbar
import cloud.elnovik.treasure.ui.view.menu.NavigationMenuView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

val Activity.toolbar: StorageToolbar
    get() = findViewById(R.id.toolbar)

val Activity.drawerLayout: DrawerLayout
    get() = findViewById(R.id.drawerLayout)

val Activity.vNavigationMenu: NavigationMenuView
    get() = findViewById(R.id.vNavigationMenu)

val Activity.tvName: MaterialTextView
    get() = findViewById(R.id.tvName)

val Activity.tvEmail: MaterialTextView
    get() = findViewById(R.id.tvEmail)

val Activity.bRetry: MaterialButton
    get() = findViewById(R.id.bRetry)

val Activity.gError: Group
    get() = findViewById(R.id.gError)
