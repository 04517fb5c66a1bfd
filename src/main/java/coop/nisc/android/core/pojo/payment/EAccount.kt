package coop.nisc.android.core.pojo.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The holder and number of a payment method. [actualNbr] is the full number, sent only when the
 * method is added; [maskedNbr] its last digits ("*1234"); [expireMthYr] is MMYY.
 */
@Parcelize
data class EAccount(
    var firstName: String? = null,
    var lastName: String? = null,
    var addr1: String? = null,
    var addr2: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zip: String? = null,
    var description: String? = null,
    var maskedNbr: String? = null,
    var actualNbr: String? = null,
    var expireMthYr: String? = null,
    var cardAcctType: String? = null,
    var creditCardType: String? = null,
    var businessAcctSw: Boolean = false,
) : Parcelable
