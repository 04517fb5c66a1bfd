package coop.nisc.android.core.pojo

/** A filled-in program form as it is sent: the form, where it is for and its values by field name. */
data class ProgramManagementFormSubmission(
    val groupName: String,
    val formName: String,
    val customerId: Long,
    val accountId: Long,
    val serviceLocation: String,
    val values: Map<String, String>,
    val id: Long? = null,
    val submittedDate: Long? = null,
)
