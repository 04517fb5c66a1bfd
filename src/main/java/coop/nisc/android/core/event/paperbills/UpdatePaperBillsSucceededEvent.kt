package coop.nisc.android.core.event.paperbills

import coop.nisc.android.core.pojo.account.Account

/** The paper bill choice was saved; [accounts] are the member's accounts reloaded after it. */
class UpdatePaperBillsSucceededEvent(val accounts: List<Account>)
