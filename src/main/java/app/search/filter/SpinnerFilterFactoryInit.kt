package app.search.filter

import cloud.elnovik.treasure.utils.filter.SpinnerFilterFactoryImpl
import app.search2.SpinnerFilterFactory

/**
 * Lazy initializer that builds a new SpinnerFilterFactoryImpl on each call.
 */
object SpinnerFilterFactoryInit: () -> SpinnerFilterFactory{
    override fun invoke() =  SpinnerFilterFactoryImpl()
}
