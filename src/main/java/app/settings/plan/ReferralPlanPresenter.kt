/*
 * Presenter for the referral plan screen, chaining remote requests. loadData starts the plan and
 * applied-referrals requests without waiting between them. The plan callback then requests
 * promotions, and the promotion callback requests the referral link for the first promotion. The
 * plan is held in a field between those two callbacks. Each request is preceded by showProgress
 * and each success begins with hideLoading; errors go to handleError2.
 */
package app.settings.plan

import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import app.settings.usecase.GetReferralLinkUseCase
import app.settings.usecase.GetReferralsAppliedUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetTreasurePlanUseCase
import app.settings.usecase.GetReferralsUseCase
import app.storage.api.StorageRepository
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import cloud.elnovik.treasure.domain.model.settings.PromotionModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanModel

class ReferralPlanPresenter : SignInPresenter<ReferralView>() {

  private val getTreasurePlanUseCase by lazy {
    GetTreasurePlanUseCase(StorageRepository(App.instance.dataManager))
  }

  private val getReferralsUseCase by lazy {
    GetReferralsUseCase(StorageRepository(App.instance.dataManager))
  }

  private val getReferralsAppliedUseCase by lazy {
    GetReferralsAppliedUseCase(InvitationRemoteSource(App.instance.dataManager))
  }

  private val getReferralLinkUseCase by lazy {
    GetReferralLinkUseCase(InvitationRemoteSource(App.instance.dataManager))
  }

  /**
   * Set by PlanLoadCallback, then read and cleared by PromotionLoadCallback; promotions are
   * applied only while this is non-null.
   */
  var plan: TreasurePlanModel? = null

  /**
   * Last code received by ReferralLinkCallback.
   */
  var referralCode: String? = null

  override fun destroy() {
    super.destroy()
    getTreasurePlanUseCase.disposables.dispose()
    getReferralsAppliedUseCase.disposables.dispose()
    getReferralsUseCase.disposables.dispose()
    getReferralLinkUseCase.disposables.dispose()
  }

  fun loadData() {
    // Clears the old list before the new referrals arrive.
    runWhenViewAttached { it.resetReferrals() }
    getTreasurePlanUseCase.execute(PlanLoadCallback(), null)
    runWhenViewAttached { it.showProgress() }
    getReferralsAppliedUseCase.execute(ReferralsLoadCallback(), null)
  }

  inner class PlanLoadCallback : MaybeErrorObserver<TreasurePlanModel>() {
    override fun onSuccess(retrievedPlan: TreasurePlanModel) {
      runWhenViewAttached { it.hideLoading() }
      runWhenViewAttached { it.showProgress() }
      getReferralsUseCase.execute(PromotionLoadCallback(), null)
      this@ReferralPlanPresenter.plan = retrievedPlan
      // Capacity is shown only when the plan carries one.
      retrievedPlan.totalReferralCapacity?.let {
        runWhenViewAttached { view ->
          view.showCapacity(it.storageFormatted)
        }
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  inner class ReferralsLoadCallback : MaybeErrorObserver<List<ReferralAppliedModel>>() {
    override fun onSuccess(referrals: List<ReferralAppliedModel>) {
      runWhenViewAttached {
        it.hideLoading()
        it.showReferrals(referrals)
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  inner class PromotionLoadCallback : MaybeErrorObserver<List<PromotionModel>>() {
    override fun onSuccess(promotions: List<PromotionModel>) {
      runWhenViewAttached { it.hideLoading() }

      plan?.let { plan ->
        val promotion = promotions.firstOrNull() ?: return
        runWhenViewAttached { it.showProgress() }
        getReferralLinkUseCase.execute(ReferralLinkCallback(), GetReferralLinkUseCase.Params(promotion.uuid))
        // get plan progress
        runWhenViewAttached { view ->
          val storage =
              plan.totalReferralCapacity?.storage ?:
                  0L
          // Percentage of the ceiling already reached, using 0 storage when the plan has no
          // capacity. For example, 750 over a ceiling of 2000 gives 37.5, which rint rounds to the
          // even neighbour, 38. A zero ceiling gives an infinite or NaN ratio, which toInt turns
          // into Int.MAX_VALUE or 0.
          val progress = (storage * 100).toDouble() / promotion.ceiling.storage
          view.setProgress(Math.rint(progress).toInt())
          view.showDescription(promotion.description)
          view.showCeiling(promotion.ceiling.storageFormatted)
        }
        // The lambda above captured the local plan, so clearing the field does not affect it; a
        // later promotion result that arrives without a new plan is ignored.
        this@ReferralPlanPresenter.plan = null
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  inner class ReferralLinkCallback : MaybeErrorObserver<String>() {
    override fun onSuccess(referralCode: String) {
      runWhenViewAttached { it.hideLoading() }
      this@ReferralPlanPresenter.referralCode = referralCode
      runWhenViewAttached {
        it.showLink(referralCode)
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }
}
