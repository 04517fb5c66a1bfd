package coop.nisc.android.core.util

/**
 * Page names for analytics. (The top-level functions of util/UtilAnalytics.kt are the facade
 * UtilAnalyticsKt.)
 */
object UtilAnalytics {

    /** The page name of a screen: its section and page, e.g. "billPay/paymentReview". */
    fun buildPageView(section: String, page: String): String = "$section/$page"
}
