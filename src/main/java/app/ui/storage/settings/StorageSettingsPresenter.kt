/*
 * Drives the storage settings screen from four lazily built use cases, turning their results into
 * action objects passed to runWhenViewAttached. A loaded plan first hides loading, then pushes the
 * plan summary with its total storage text, and promotions are shown only when the list is not
 * empty. Plan and promotion errors go to handleError2. When the storage grid completion observer
 * finishes, it queries the grid status, and a false status starts the change use case, whose
 * result is discarded. destroy disposes every use case's subscriptions after the base teardown.
 */
package app.ui.storage.settings

import cloud.elnovik.treasure.App
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanModel
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.files.usecase.CheckStorageGridUseCase
import app.files.usecase.GetStorageInfoUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetMarketingPromotionsUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetTreasurePlanUseCase
import app.signin.presenter.SignInPresenter

class StorageSettingsPresenter: SignInPresenter<StorageSettingsView>() {
  /**
   * Each use case is built on first access with its own StorageRepository over the app's data
   * manager; destroy reads all four, so it also creates any that were never used.
   */
  val treasurePlanUseCase by lazy {
    GetTreasurePlanUseCase(StorageRepository(App.instance.dataManager))
  }

  val marketingPromotionsUseCase by lazy {
    GetMarketingPromotionsUseCase(StorageRepository(App.instance.dataManager))
  }

  private val isStorageGridUseCase by lazy {
    GetStorageInfoUseCase(StorageRepository(App.instance.dataManager))
  }

  private val changeStorageGridUseCase by lazy {
    CheckStorageGridUseCase(StorageRepository(App.instance.dataManager))
  }

  override fun destroy() {
    super.destroy()

    // Runs after the base teardown and disposes the subscriptions of these four use cases.
    treasurePlanUseCase.disposables.dispose()
    marketingPromotionsUseCase.disposables.dispose()
    isStorageGridUseCase.disposables.dispose()
    changeStorageGridUseCase.disposables.dispose()
  }

  inner class TreasurePlanObserver: MaybeErrorObserver<TreasurePlanModel>() {
    override fun onSuccess(t: TreasurePlanModel) {
      runWhenViewAttached(TreasurePlanLoadedAction(this))

      // Uses the plan type's string resource for total storage when there is one, and falls back
      // to the plan's formatted total when the plan type or the resource is null.
      val totalStorageText = t.treasurePlan.planType?.totalStorageRes?.let {
        App.instance.getString(it)
      } ?: t.total.storageFormatted

      runWhenViewAttached(PlanSummaryAction(this@StorageSettingsPresenter, t, totalStorageText))
    }

    override fun handleError(exception: BaseExceptionModel) {
      this@StorageSettingsPresenter.handleError2(exception)
    }
  }

  inner class MarketingPromotionsObserver: MaybeErrorObserver<List<MarketingPromotionModel>>() {
    override fun onSuccess(t: List<MarketingPromotionModel>) {
      // An empty list changes nothing on the view, which keeps whatever it showed before.
      if (t.isNotEmpty()) {
        runWhenViewAttached(PromotionsLoadedAction(this@StorageSettingsPresenter, t))
      }
    }

    override fun handleError(exception: BaseExceptionModel) {
      this@StorageSettingsPresenter.handleError2(exception)
    }
  }

  inner class StorageGridStatusObserver: MaybeErrorObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
      // Only a false status starts the change use case; a true status ends the chain here.
      if (!t) {
        changeStorageGridUseCase.execute(ChangeGridResultObserver(), null)
      }
    }
  }

  inner class ChangeGridResultObserver: MaybeErrorObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
      // The result of the change is not used.
    }
  }

  inner class StorageGridCompletionObserver: CompletableErrorObserver() {
    override fun onComplete() {
      isStorageGridUseCase.execute(StorageGridStatusObserver(), null)

      runWhenViewAttached { view?.hideLoading() }
    }
  }
}
