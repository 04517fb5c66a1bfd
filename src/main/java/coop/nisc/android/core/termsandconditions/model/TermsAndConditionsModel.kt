/*
 * Fetches the terms-and-conditions settings of one type from the injected provider. Any
 * DataProviderException is logged and then rethrown unchanged, so callers still have to handle the
 * failure.
 */
package coop.nisc.android.core.termsandconditions.model

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.provider.TermsAndConditionsProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

@Deprecated(
    "Use TermsAndConditionsRepository instead",
    ReplaceWith(
        "TermsAndConditionsRepository",
        "coop.nisc.android.core.termsandconditions.TermsAndConditionsRepository"
    )
)
class TermsAndConditionsModel @Inject constructor(private val provider: TermsAndConditionsProvider) {

    /**
     * No fallback value is ever returned, because the catch only logs the exception before
     * rethrowing it.
     */
    @Throws(DataProviderException::class)
    fun getTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings {
        try {
            return provider.getTermsAndConditions(type)
        }
        catch (e: DataProviderException) {
            // The requested type goes into the message so that failed fetches can be told apart by
            // type.
            Logger.e(TermsAndConditionsModel::class.java, "Could not fetch terms for ${type}", e)
            throw e
        }
    }
}
