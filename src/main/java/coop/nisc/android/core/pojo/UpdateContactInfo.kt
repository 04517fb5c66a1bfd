package coop.nisc.android.core.pojo

/** A change of a customer's contact details; fields left null stay as they are. */
data class UpdateContactInfo(
    val custNbr: String,
    val addressType: String? = null,
    val addr1: String? = null,
    val addr2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    val homePhone: String? = null,
    val mobilePhone: String? = null,
    val businessPhone: String? = null,
    val employerName: String? = null,
    val maritalStatus: String? = null,
    val additionalName: String? = null
)
