package coop.nisc.android.core.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A document in the member's vault. [date] is epoch milliseconds; [accountNumber] is null for the
 * utility's own documents.
 */
@Parcelize
data class VaultDocument(
    val id: String = "",
    val name: String = "",
    val description: String? = null,
    val documentType: String? = null,
    val date: Long = 0,
    val contentType: String? = null,
    val accountNumber: String? = null,
) : Parcelable
