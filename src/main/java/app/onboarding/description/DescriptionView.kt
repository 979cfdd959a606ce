/*
 * Marker view contract for the description screen, with no members beyond BaseView.
 */
package app.onboarding.description

import app.signin.presenter.BaseView

interface DescriptionView : BaseView
