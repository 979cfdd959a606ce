/*
 * Hosts a navigation graph of settings screens under a toolbar tied to the navigation controller.
 * A destination listener records whether the original start destination is shown and swaps the
 * graph's start destination to match. onSupportNavigateUp then uses that flag to choose between
 * the default up handling and navController.navigateUp.
 */
package cloud.elnovik.treasure.ui.main.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import cloud.elnovik.treasure.R

class SettingsActivity : AppCompatActivity() {

	/**
	 * Lazy and unsynchronized, so its first read must come after setContentView, because the nav
	 * host exists only in the inflated layout.
	 */
	private val navController by lazy(LazyThreadSafetyMode.NONE) { findNavController(R.id.fSettingsNavHost) }

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_settings)

		val toolbar: Toolbar = findViewById(R.id.toolbar)
		setSupportActionBar(toolbar)

		val startDestinationId = navController.graph.startDestinationId
		navController.apply {
			addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
				override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
					isAtStartDestination = destination.id == startDestinationId
					// While the original start destination is shown, the graph's start destination is a stub
					controller.graph.setStartDestination(if (isAtStartDestination) R.id.stubFragmentId else startDestinationId)
				}
			})
		}

		val appBarConfiguration = AppBarConfiguration.Builder().build()
		setupActionBarWithNavController(navController, appBarConfiguration)
	}

	override fun onSupportNavigateUp(): Boolean {
		return if (isAtStartDestination) super.onSupportNavigateUp() else navController.navigateUp()
	}

	/**
	 * Starts as true, so up behaves as it does at the start destination until the listener first
	 * fires.
	 */
	private var isAtStartDestination = true

	companion object
}
