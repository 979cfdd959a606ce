/*
 * Gson type token that captures List<CountryModel> so generic JSON deserializes correctly.
 */
package app.cloud.storage

import cloud.elnovik.treasure.domain.model.settings.CountryModel
import com.google.gson.reflect.TypeToken

class CountryListType : TypeToken<List<CountryModel>>()
