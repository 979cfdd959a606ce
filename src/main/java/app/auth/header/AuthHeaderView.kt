/*
 * Inflates the auth header layout into a ConstraintLayout and routes taps on its three controls to
 * an optional listener. Each visibility method looks the three views up again by id and passes
 * true or false to setVisible, so only showCloseOnly and showSignInOnly reveal any control. The
 * view itself is the click listener for all three, and onClick picks the callback from the tapped
 * view's id.
 */
package app.auth.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import cloud.elnovik.treasure.R

import com.google.android.material.button.MaterialButton

import app.signin.presenter.BaseView.Companion.setVisible

class AuthHeaderView(context: Context) : ConstraintLayout(context, null, 0), AuthHeaderActions, View.OnClickListener {

    init {

        // Inflating with this as root attaches the layout's views here, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_auth_header, this)

        findViewById<MaterialButton>(R.id.bCreateAnAccount).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.bSignInHeader).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    override fun setStage(stage: Int) {

    }

    override fun hideButtons() {
        findViewById<MaterialButton>(R.id.bCreateAnAccount).setVisible(false)
        findViewById<MaterialButton>(R.id.bSignInHeader).setVisible(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setVisible(false)
    }

    override fun resetButtons() {
        findViewById<MaterialButton>(R.id.bCreateAnAccount).setVisible(false)
        findViewById<MaterialButton>(R.id.bSignInHeader).setVisible(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setVisible(false)
    }

    override fun showCloseOnly() {
        findViewById<MaterialButton>(R.id.bCreateAnAccount).setVisible(false)
        findViewById<MaterialButton>(R.id.bSignInHeader).setVisible(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setVisible(true)
    }

    override fun showSignInOnly() {
        findViewById<MaterialButton>(R.id.bCreateAnAccount).setVisible(false)
        findViewById<MaterialButton>(R.id.bSignInHeader).setVisible(true)
        findViewById<AppCompatImageView>(R.id.ivClose).setVisible(false)
    }

    /**
     * Stays null until set, and taps made before then are dropped by the safe calls in onClick.
     */
    var listener: AuthHeaderListener? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCreateAnAccount -> {
                listener?.onCreateAccountClicked()
            }
            // The close icon raises the same onSignInClicked callback as the sign-in button.
            R.id.bSignInHeader, R.id.ivClose -> {
                listener?.onSignInClicked()
            }
        }
    }

}
