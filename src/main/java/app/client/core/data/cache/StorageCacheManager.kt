package app.client.core.data.cache

import app.crypto.DataManager

/** The storage repository's cache manager over the app's DataManager. */
class StorageCacheManager(private val dataManager: DataManager)
