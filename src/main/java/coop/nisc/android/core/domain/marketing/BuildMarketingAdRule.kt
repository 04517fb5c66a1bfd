/*
 * Turns one ad entity into banner data, loading the banner image and building the tap action in
 * parallel inside one coroutine scope, then pairing them with the entity's alt text. The action
 * depends on the ad's action type: external links pass their data through, internal mobile links
 * are resolved through BuildInternalLinkInfoRule, and every other type maps to no action.
 */
package coop.nisc.android.core.domain.marketing

import androidx.annotation.VisibleForTesting
import coop.nisc.android.core.domain.internallink.BuildInternalLinkInfoRule
import coop.nisc.android.core.pojo.marketing.AdAction
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import coop.nisc.android.core.pojo.marketing.MarketingBannerData
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class BuildMarketingAdRule @Inject constructor(
    @get:VisibleForTesting internal val getBannerImageRule: GetBannerImageRule,
    private val buildInternalLinkInfoRule: BuildInternalLinkInfoRule
) {
    suspend operator fun invoke(adDetailEntity: AdDetailEntity): MarketingBannerData {
        return buildAdData(adDetailEntity)
    }

    private suspend fun buildAdData(adDetailEntity: AdDetailEntity): MarketingBannerData =
        coroutineScope {
            // Both tasks start before either is awaited; if one throws, the scope cancels the
            // other and rethrows.
            val bannerImageDeferred = async { getBannerImageRule(adDetailEntity) }
            val actionDeferred = async { buildAction(adDetailEntity) }

            MarketingBannerData(
                image = bannerImageDeferred.await(),
                altText = adDetailEntity.altText,
                action = actionDeferred.await()
            )
        }

    @VisibleForTesting
    internal suspend fun buildAction(adDetailEntity: AdDetailEntity): MarketingBannerData.Action {
        return when (adDetailEntity.action) {
            // Internal URLs are treated the same as no action.
            AdAction.NOTHING, AdAction.INTERNAL_URL -> MarketingBannerData.Action.None
            AdAction.EXTERNAL_URL -> buildExternalAction(adDetailEntity.actionData)
            AdAction.INTERNAL_MOBILE_LINK -> buildInternalAction(adDetailEntity.actionData)
        }
    }

    private fun buildExternalAction(actionData: String?): MarketingBannerData.Action {
        // Null or blank data gives no action; otherwise the text is used unchanged.
        return if (actionData.isNullOrBlank()) {
            MarketingBannerData.Action.None
        } else {
            MarketingBannerData.Action.External(actionData = actionData)
        }
    }

    private suspend fun buildInternalAction(actionData: String?): MarketingBannerData.Action {
        if (actionData == null) return MarketingBannerData.Action.None

        // A null result from the link rule gives no action; a non-null one is kept together with
        // the raw action data.
        val intentIndicatorData = buildInternalLinkInfoRule(actionData)
        if (intentIndicatorData == null) {
            return MarketingBannerData.Action.None
        }
        return MarketingBannerData.Action.Internal(actionData, intentIndicatorData)
    }
}
