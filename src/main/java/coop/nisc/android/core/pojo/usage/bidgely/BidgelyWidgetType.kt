/*
 * Maps each widget screen to a title string resource and a web name, and picks that screen's
 * header text from the settings object. The settings are passed in on each call rather than
 * stored, so the enum itself holds no mutable state.
 */
package coop.nisc.android.core.pojo.usage.bidgely

import androidx.annotation.StringRes
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.usage.BidgelySettings

enum class BidgelyWidgetType(@StringRes val screenTitleResource: Int, val webName: String) {
    ENERGY_DETAIL(R.string.bidgely_energy_detail_title, "energyDetail"),
    PROJECTED_BILL(R.string.bidgely_projected_bill_title, "projectedBill"),
    SIMILAR_HOME_COMPARISON(
        R.string.bidgely_similar_home_comparison_title,
        "similarHomeComparison"
    ),
    TOP_TIPS(R.string.bidgely_top_tips_title, "topTips"),
    TIPS_TO_SAVE_ENERGY(R.string.bidgely_tips_to_save_energy_title, "tipsToSaveEnergy"),
    BUILD_HOME_PROFILE(
        R.string.bidgely_build_your_home_profile_title,
        "buildYourHomeProfile"
    ),
    BILL_ANALYSIS(R.string.bidgely_bill_analysis_title, "billAnalysis"),
    /**
     * This constant's title, web name and header text all come from the energy breakdown entries.
     */
    USAGE_OVERVIEW(R.string.bidgely_energy_breakdown_title, "energyBreakdown");

    /**
     * The when lists every constant with no else branch, so adding a constant fails to compile
     * until a branch is added here. The result is null wherever the matching settings field holds
     * null.
     */
    @Suppress("ComplexMethod")
    fun getHeaderText(bidgelySettings: BidgelySettings): String? = when (this) {
        ENERGY_DETAIL -> bidgelySettings.energyDetailsScreenText
        PROJECTED_BILL -> bidgelySettings.projectedBillScreenText
        SIMILAR_HOME_COMPARISON -> bidgelySettings.similarHomeComparisonScreenText
        TOP_TIPS -> bidgelySettings.topTipsScreenText
        TIPS_TO_SAVE_ENERGY -> bidgelySettings.tipsToSaveEnergyScreenText
        BUILD_HOME_PROFILE -> bidgelySettings.buildHomeProfileScreenText
        BILL_ANALYSIS -> bidgelySettings.billAnalysisScreenText
        USAGE_OVERVIEW -> bidgelySettings.energyBreakdownScreenText
    }
}
