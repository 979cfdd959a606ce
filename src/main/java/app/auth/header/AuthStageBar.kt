/*
 * Shows a row of numbered auth stages, each one inflated from an item layout, and marks each as
 * checked, active or disabled. setItems must run first, because setStage works only on the
 * children that setItems added. The button methods of the shared interface do nothing here.
 * setStage redraws every item on each call, so it can be called again to move forward or back.
 */
package app.auth.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import cloud.elnovik.treasure.R

import com.google.android.material.textview.MaterialTextView

import app.signin.presenter.BaseView.Companion.setVisible

class AuthStageBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AuthHeaderActions {

    /**
     * For 3 items and stage 1, item 0 is checked, item 1 is active and item 2 is disabled; a stage
     * equal to the item count checks every item.
     */
    override fun setStage(stage: Int) {
        //Ignore stages beyond the item count
        if (childCount < stage) {
            return
        }
        //Set states for all stage items
        for (index in 0 until childCount) {
            val itemView = getChildAt(index)
            val stageNumberView = itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber)
            //Set stage number title
            stageNumberView.text = context.getString(R.string.auth_format_stage_number, index + 1)
            //Set stage state
            if (index < stage) {
                //Checked state
                itemView.findViewById<AppCompatImageView>(R.id.ivStageChecked).setVisible(true)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber).setVisible(false)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageName)
                    .setTextAppearance(R.style.AuthStageCheckedNameView)
            } else if (index > stage) {
                //Disabled state
                itemView.findViewById<AppCompatImageView>(R.id.ivStageChecked).setVisible(false)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber).setVisible(true)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber)
                    .setTextAppearance(R.style.AuthStageDisabledNumberView)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageName)
                    .setTextAppearance(R.style.AuthStageDisabledNameView)
            } else {
                //Active state
                itemView.findViewById<AppCompatImageView>(R.id.ivStageChecked).setVisible(false)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber).setVisible(true)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageNumber)
                    .setTextAppearance(R.style.AuthStageActiveNumberView)
                itemView.findViewById<MaterialTextView>(R.id.tvAuthStageName)
                    .setTextAppearance(R.style.AuthStageActiveNameView)
            }
        }
    }

    override fun hideButtons() {}

    override fun showCloseOnly() {}

    override fun resetButtons() {}

    override fun showSignInOnly() {}

    fun setItems(stageItems: Array<String>) {
        // Each item goes in at position index, so new items sit ahead of any children added
        // earlier.
        stageItems.forEachIndexed { index, it ->
            //Create stage item view
            val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_auth_header, rootView as ViewGroup, false)
            //Set name
            itemView.findViewById<MaterialTextView>(R.id.tvAuthStageName).text = it
            addView(itemView, index)
        }
    }
}
