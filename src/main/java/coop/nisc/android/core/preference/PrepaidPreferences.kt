/*
 * Reads and writes the prepaid credit defaults as five keys in the current provider's preferences,
 * and falls back to built-in defaults when a key is missing. Amounts are stored as plain decimal
 * strings and parsed with toBigDecimalOrNull, so a stored value that does not parse reads as the
 * default. Day counts are stored as Ints.
 */
package coop.nisc.android.core.preference

import android.content.Context
import android.content.SharedPreferences

import coop.nisc.android.core.R

import java.math.BigDecimal

/**
 * The migration copies the prepaid file's keys unchanged, so values taken from that file are found
 * only under these same names.
 */
private const val KEY_TYPE = "prepaidDefaultType"
private const val KEY_PAYMENT_AMOUNT = "prepaidDefaultPaymentAmount"
private const val KEY_DAY_AMOUNT = "prepaidDefaultDayAmount"
private const val KEY_MAX_COST_AMOUNT = "prepaidMaxCostAmount"
private const val KEY_MAX_DAY_AMOUNT = "prepaidMaxDayAmount"

/**
 * How the prepaid screen proposes a credit, in the provider preferences (where the migration put
 * the old prepaid file's values): a fixed amount or a number of days of average use (the type is
 * one of the pref_key_prepaid_default_* strings), and the slider's maximum for each.
 */
object PrepaidPreferences {

    /**
     * Used when a key is absent: 20.00 and 7 days are proposed, and 100.00 and 30 days are the
     * slider maxima.
     */
    private val DEFAULT_PAYMENT_AMOUNT = BigDecimal("20.00")
    private const val DEFAULT_DAY_AMOUNT = 7
    private val DEFAULT_MAX_COST_AMOUNT = BigDecimal("100.00")
    private const val DEFAULT_MAX_DAY_AMOUNT = 30

    /**
     * Registers on the whole provider file, so the listener also hears changes to keys outside the
     * prepaid ones.
     */
    @JvmStatic
    fun registerOnSharedPreferenceChangeListener(
        preferenceManager: PreferenceManager,
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
    ) = preferenceManager.providerPreferences.registerOnSharedPreferenceChangeListener(listener)

    /**
     * With no type stored, the cost-amount key string is the default type.
     */
    @JvmStatic
    fun getType(context: Context, preferenceManager: PreferenceManager): String =
        preferenceManager.providerPreferences.getString(KEY_TYPE, null)
            ?: context.getString(R.string.pref_key_prepaid_default_cost_amount)

    /**
     * The context is not used. A stored "35.50" reads as 35.50, while "abc" reads as 20.00.
     */
    @JvmStatic
    fun getPaymentAmount(context: Context?, preferenceManager: PreferenceManager): BigDecimal =
        preferenceManager.providerPreferences.getString(KEY_PAYMENT_AMOUNT, null)?.toBigDecimalOrNull() ?: DEFAULT_PAYMENT_AMOUNT

    /**
     * If this key holds a value of another type, getInt throws ClassCastException.
     */
    @JvmStatic
    fun getDayAmount(context: Context?, preferenceManager: PreferenceManager): Int =
        preferenceManager.providerPreferences.getInt(KEY_DAY_AMOUNT, DEFAULT_DAY_AMOUNT)

    /**
     * As with the payment amount, an unparsable string gives the default, here 100.00.
     */
    @JvmStatic
    fun getMaxCostAmount(context: Context, preferenceManager: PreferenceManager): BigDecimal =
        preferenceManager.providerPreferences.getString(KEY_MAX_COST_AMOUNT, null)?.toBigDecimalOrNull() ?: DEFAULT_MAX_COST_AMOUNT

    @JvmStatic
    fun getMaxDayAmount(context: Context, preferenceManager: PreferenceManager): Int =
        preferenceManager.providerPreferences.getInt(KEY_MAX_DAY_AMOUNT, DEFAULT_MAX_DAY_AMOUNT)

    /** Stores all five at once, so that the prepaid screen hears one change. */
    @JvmStatic
    fun save(
        preferenceManager: PreferenceManager,
        type: String,
        paymentAmount: BigDecimal,
        dayAmount: Int,
        maxCostAmount: BigDecimal,
        maxDayAmount: Int,
    ) {
        // toPlainString writes amounts without exponents, so BigDecimal("1E+2") is stored as
        // "100". apply changes the values in memory at once and writes to disk in the background,
        // so a read right after returns the new values.
        preferenceManager.providerPreferences.edit()
            .putString(KEY_TYPE, type)
            .putString(KEY_PAYMENT_AMOUNT, paymentAmount.toPlainString())
            .putInt(KEY_DAY_AMOUNT, dayAmount)
            .putString(KEY_MAX_COST_AMOUNT, maxCostAmount.toPlainString())
            .putInt(KEY_MAX_DAY_AMOUNT, maxDayAmount)
            .apply()
    }
}
