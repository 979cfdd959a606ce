/*
 * Adds a refresh-indicator switch to OptionsView, which FavoritesPresenter.reload turns off with
 * setRefreshing(false).
 */
package app.favorites

import app.storage.folder.presenter.OptionsView

interface FavoritesView : OptionsView {
    fun setRefreshing(refreshing: Boolean)
}
