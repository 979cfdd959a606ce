/*
 * Lazy initializer that creates a new CheckedFilterFactory on each call.
 */
package app.search.filter

import app.search2.CheckedFilterFactory

object CheckedFilterFactoryInit: () -> CheckedFilterFactory{
    override fun invoke() = CheckedFilterFactory()
}
