/*
 * Holds payment settings as mutable properties, defaulting to zero, false or empty, that can be
 * passed between Android components as a Parcelable.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parceling code only from constructor properties, so a new setting must
 * be added here to survive a Parcel.
 */
@Parcelize
@Mockable
class CoopSettings(

	// Payment Settings
	var convenienceFee: BigDecimal = BigDecimal.ZERO,
	var allowPayBill: Boolean = false,
	var payBillOfflineReason: String = "",

	var acceptCreditCard: Boolean = false,
	var useCardCode: Boolean = false,
	var ccPaymentMax: BigDecimal = BigDecimal.ZERO,
	var ccPaymentMin: BigDecimal = BigDecimal.ZERO,

	var acceptCheckPayment: Boolean = false,
	var checkPaymentMax: BigDecimal = BigDecimal.ZERO,
	var checkPaymentMin: BigDecimal = BigDecimal.ZERO,

	var nbrRetChecks: Int = 0
) : Parcelable
