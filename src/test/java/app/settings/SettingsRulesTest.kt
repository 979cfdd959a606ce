/*
 * Checks small rules used by the settings screens: parsing a plan type from text, which plan shows
 * unlimited storage, how the base repository turns raw failures into the app's error models, and
 * what the country spinner shows open and closed.
 */
package app.settings

import android.widget.FrameLayout
import android.widget.TextView
import app.spinner.SpinnerAdapter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.http.UnauthenticatedExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.domain.model.settings.TreasurePlanType
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import queue.repository.BaseRepository
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SettingsRulesTest {

    @Test
    fun planTypesMatchWhateverTheCaseAndOnlyPremiumShowsUnlimited() {
        // Lower-case text still matches, while unknown text and null both give null.
        assertEquals(TreasurePlanType.PREMIUM, TreasurePlanType.toType("premium"))
        assertNull(TreasurePlanType.toType("gold"))
        assertNull(TreasurePlanType.toType(null))
        assertEquals("Unlimited", App.instance.getString(TreasurePlanType.PREMIUM.totalStorageRes!!))
        // Only PREMIUM has a storage label here; STANDARD's is null.
        assertNull(TreasurePlanType.STANDARD.totalStorageRes)
    }

    @Test
    fun repositoriesHandOnTheAppsErrorModelsInsteadOfRawFailures() {
        // An anonymous subclass of BaseRepository, whose error handlers are then reached inside
        // with(repository).
        val repository = object : BaseRepository(App.instance.dataManager) {}
        val unauthorized = HttpException(Response.error<Any>(401, ResponseBody.create(MediaType.get("application/json"), "{}")))
        with(repository) {
            // An HTTP 401 becomes an UnauthenticatedExceptionModel.
            val single = Single.error<Int>(unauthorized).withSingleErrorHandling().test()
            assertTrue(single.errors().single() is UnauthenticatedExceptionModel)
            // Any other throwable, such as IllegalStateException, becomes a plain
            // BaseExceptionModel.
            val completable = Completable.error(IllegalStateException()).withCompletableErrorHandling().test()
            assertTrue(completable.errors().single() is BaseExceptionModel)
        }
    }

    @Test
    fun countrySpinnerShowsNameAndCodeOpenAndOnlyTheCodeClosed() {
        // With name France and dial code 33, the open row shows the name followed by +33 and the
        // closed view shows only +33.
        val adapter = SpinnerAdapter(App.instance, arrayOf(CountryModel("France", "33", "FR")))
        val parent = FrameLayout(App.instance)
        val open = adapter.getDropDownView(0, null, parent).findViewById<TextView>(R.id.tvTreasureSpinnerDropDownItem)
        val closed = adapter.getView(0, null, parent).findViewById<TextView>(R.id.tvTreasureSpinnerItem)
        assertEquals("France +33", open.text.toString())
        assertEquals("+33", closed.text.toString())
    }
}
