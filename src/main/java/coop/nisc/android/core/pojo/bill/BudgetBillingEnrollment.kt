package coop.nisc.android.core.pojo.bill

/** What the member asks for to enroll an account in budget billing. */
data class BudgetBillingEnrollment(
    val acctNbr: Long,
    val budgetProgram: BudgetProgram,
    val emailAddress: String?,
)
