/*
 * Hosts SearchFragment and copies the "providerList" parcelable list from the launching intent
 * into the fragment's arguments. The fragment is added only on first creation, because after
 * recreation the fragment manager restores it and a second add would duplicate it.
 */
package cloud.elnovik.treasure.ui.main.search

import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import app.search.files.SearchFragment
import cloud.elnovik.treasure.R

class SearchActivity : AppCompatActivity() {
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_search)

		if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
			val providerList = intent.getParcelableArrayListExtra<Parcelable>("providerList")
			add(R.id.container, SearchFragment().apply {
				arguments = Bundle().apply {
					putParcelableArrayList("providerList", providerList)
				}
			})
			commit()
		}
	}



}
