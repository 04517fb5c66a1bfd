package coop.nisc.android.core.pojo.usage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which Bidgely energy screens the utility offers, and the header text of each. */
@Parcelize
data class BidgelySettings(
    val bidgelyIntegrationEnabled: Boolean = false,
    val showEnergyBreakdown: Boolean = false,
    val showEnergyDetail: Boolean = false,
    val showBillAnalysis: Boolean = false,
    val showProjectedBill: Boolean = false,
    val showSimilarHomeComparison: Boolean = false,
    val showTopTips: Boolean = false,
    val showTipsToSaveEnergy: Boolean = false,
    val showBuildHomeProfile: Boolean = false,
    val energyBreakdownScreenText: String? = null,
    val energyDetailsScreenText: String? = null,
    val billAnalysisScreenText: String? = null,
    val projectedBillScreenText: String? = null,
    val similarHomeComparisonScreenText: String? = null,
    val topTipsScreenText: String? = null,
    val tipsToSaveEnergyScreenText: String? = null,
    val buildHomeProfileScreenText: String? = null,
) : Parcelable
