/*
 * Two calls per terms type: one reads the terms with the member's acceptance, and the other
 * records acceptance. Both answer a TermsAndConditionsSettings, so the accepted answer has the
 * same shape as the one that was read.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Neither call takes a member id or email.
 */
interface TermsAndConditionsProvider {
    /** The terms of that type and whether the member has accepted them; 404 when the utility has none. */
    @Throws(DataProviderException::class)
    fun getTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings

    /** Records the member's acceptance of the current terms of that type; answers them, now accepted. */
    @Throws(DataProviderException::class)
    fun acceptTermsAndConditions(type: TermsAndConditionsTypes): TermsAndConditionsSettings
}
