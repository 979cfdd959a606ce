/*
 * Shows the terms screen. The activity supplies a TermsPresenter and the activity_terms_conditions
 * layout, then onCreate makes the toolbar the action bar with an up button and fills two text
 * views with string resources passed through fromHtml.
 */
package cloud.elnovik.treasure.ui.terms

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.signin.presenter.BaseActivity
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView
import app.signin.presenter.BaseView.Companion.fromHtml
import app.main.core.ui.terms.TermsPresenter
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

class TermsConditionsActivity : BaseActivity(), BaseView {

    public override fun createPresenter(): BasePresenter {
        return TermsPresenter()
    }

    public override fun getLayoutId() = R.layout.activity_terms_conditions

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The cast selects the Drawable overload rather than the resource-id one, and passing
            // a null Drawable makes the action bar use the theme's default up indicator instead of
            // a custom one.
            setHomeAsUpIndicator(null as Drawable?)
        }
        findViewById<MaterialTextView>(R.id.tvTermsServiceDesc).text = getString(R.string.terms_service_desc).fromHtml()
        findViewById<MaterialTextView>(R.id.tvStuffPermissionsDesc).text = getString(R.string.stuff_permissions_desc).fromHtml()
    }
}
