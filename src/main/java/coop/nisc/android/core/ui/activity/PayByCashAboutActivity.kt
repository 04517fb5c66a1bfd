package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.PayByCashAboutFragment

/** The utility's description of paying in cash, opened from the pay-by-cash screen's info menu. */
class PayByCashAboutActivity : BaseSinglePaneActivity(R.string.pay_by_cash_about_title) {

    override fun onCreatePane(): Fragment = PayByCashAboutFragment()
}
