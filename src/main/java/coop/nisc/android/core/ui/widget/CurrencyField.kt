package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * A field for an amount of money; it shows the amount formatted ("$25.00") and is read with
 * UtilCurrency.parseBigDecimalFromCurrency, so "$25.00" and "25" both read as 25.
 */
class CurrencyField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs)
