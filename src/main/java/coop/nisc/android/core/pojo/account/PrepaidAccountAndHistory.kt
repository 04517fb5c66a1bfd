package coop.nisc.android.core.pojo.account

import coop.nisc.android.core.pojo.prepaid.PrepaidHistory

/** A prepaid account with its history, or null when the server has none for it. */
data class PrepaidAccountAndHistory(val account: Account, val history: PrepaidHistory?)
