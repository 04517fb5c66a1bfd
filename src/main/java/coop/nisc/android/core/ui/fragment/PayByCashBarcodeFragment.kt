/*
 * Asks PayByCashViewModel for the barcodes of the accounts in the AccountServiceMap argument and
 * rebuilds the barcode list on every result. Each row is inflated by hand into a LinearLayout, and
 * draw() turns the barcode's text into a bitmap using the ZXing format the server names. Errors
 * are first offered to the hosting BaseActivity, and a message is shown only when it does not
 * handle them. The map reaches the fragment only through newInstance's arguments.
 */
package coop.nisc.android.core.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.paybycash.PayByCashBarcode
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PayByCashViewModel

/**
 * The barcodes the member shows at a store's register to pay in cash: one per account of the
 * screen's AccountServiceMap, drawn in the server's format with its digits under it.
 */
class PayByCashBarcodeFragment : BaseFragment() {

    override fun getPageName(): String = UtilAnalytics.buildPageView("billPay", "payByCashBarcode")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pay_by_cash_barcode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty map, so the request carries no account numbers.
        val map = arguments?.getParcelable<AccountServiceMap>(ACCOUNT_SERVICE_MAP) ?: AccountServiceMap()
        val viewModel = ViewModelProvider(this)[PayByCashViewModel::class.java]
        viewModel.barcodesLiveData.observe(viewLifecycleOwner, LoadableResourceObserver({ barcodes ->
            removeLoadingView()
            // A null result clears the list, the same as an empty one.
            showBarcodes(view.findViewById(R.id.barcode_list), barcodes.orEmpty())
        }, { error ->
            removeLoadingView()
            // Only an Exception can be offered to the activity; other throwables, and exceptions
            // it does not handle, show the error message.
            if (!(error is Exception && (requireActivity() as BaseActivity).maybeHandleException(error))) {
                showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.pay_by_cash_error_getting_barcode), true)
            }
        }, { showLoadingView() }))
        // Fetches on first creation, and again after recreation when the ViewModel holds no value
        // yet.
        if (savedInstanceState == null || viewModel.barcodesLiveData.value == null) {
            // Sorting fixes the order of the request and therefore of the rows, whatever order the
            // map yields.
            viewModel.getBarcodes(map.getAccountNumbersInMap().sorted())
        }
    }

    private fun showBarcodes(list: LinearLayout, barcodes: List<PayByCashBarcode>) {
        // Clears earlier rows so a repeated result does not append duplicates.
        list.removeAllViews()
        for (barcode in barcodes) {
            // Entries without barcode text get no row at all.
            val data = barcode.barcode ?: continue
            val row = layoutInflater.inflate(R.layout.pay_by_cash_barcode_item, list, false)
            row.findViewById<TextView>(R.id.barcode_account).text =
                getString(R.string.pay_by_cash_barcode_account, barcode.acctNbr.toString())
            row.findViewById<ImageView>(R.id.barcode_image).setImageBitmap(draw(data, barcode.format))
            row.findViewById<TextView>(R.id.barcode_digits).text = data
            list.addView(row)
        }
    }

    /** The barcode as black bars on white, 600 by 160 pixels; CODE_128 when the format is not named. */
    private fun draw(data: String, format: String?): Bitmap {
        // valueOf throws for a name that is not a BarcodeFormat constant; runCatching turns that
        // into null, which, like a null format, falls back to CODE_128.
        val barcodeFormat = format?.let { runCatching { BarcodeFormat.valueOf(it) }.getOrNull() } ?: BarcodeFormat.CODE_128
        // 600 by 160 is the size asked of ZXing; the matrix's own width and height are used below,
        // so the bitmap follows whatever size it returns.
        val matrix = MultiFormatWriter().encode(data, barcodeFormat, 600, 160)
        // Row-major fill: index it maps to column it % width and row it / width, so with width 600
        // index 601 is the module at column 1, row 1.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val ACCOUNT_SERVICE_MAP = "coop.nisc.android.core.AccountServiceMap"

        @JvmStatic
        fun newInstance(map: AccountServiceMap) = PayByCashBarcodeFragment().apply {
            arguments = Bundle().apply { putParcelable(ACCOUNT_SERVICE_MAP, map) }
        }
    }
}
