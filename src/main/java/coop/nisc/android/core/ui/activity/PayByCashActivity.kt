/*
 * Hosts the cash-payment store search as its single pane. It answers the fragment's barcode
 * request by stacking a barcode fragment over it, so back returns to the stores. It also adds an
 * info item to the options menu that opens the about screen.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.ui.fragment.PayByCashBarcodeFragment
import coop.nisc.android.core.ui.fragment.PayByCashFragment

/**
 * Pay by cash: the stores near the member or a searched place (extra …AccountServiceMap, the
 * accounts the barcodes are for); the barcode button shows the barcodes to take to the store and
 * the info menu opens the utility's description of paying in cash.
 */
class PayByCashActivity : BaseSinglePaneActivity(R.string.pay_by_cash_title), PayByCashFragment.BarcodeListener {

    override fun onCreatePane(): Fragment = PayByCashFragment()

    override fun viewBarcode() {
        // A missing extra gives a default AccountServiceMap, so the barcode screen still opens.
        val map = intent.getParcelableExtra<AccountServiceMap>("coop.nisc.android.core.AccountServiceMap") ?: AccountServiceMap()
        replaceFragment(R.id.root_container, PayByCashBarcodeFragment.newInstance(map), BARCODE_TAG, true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base menu is built first and its result is returned, so the info item is added
        // alongside the base class's items.
        val created = super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.pay_by_cash_menu, menu)
        return created
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.pay_by_cash_info) {
            startActivity(Intent(this, PayByCashAboutActivity::class.java))
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    private companion object {
        const val BARCODE_TAG = "payByCashBarcode"
    }
}
