/*
 * Lazy initializer that creates a new SpinnerFilterFactory on each call.
 */
package app.search.filter

import app.search2.SpinnerFilterFactory

object SpinnerFilterFactoryInit: () -> SpinnerFilterFactory{
    override fun invoke() =  SpinnerFilterFactory()
}
