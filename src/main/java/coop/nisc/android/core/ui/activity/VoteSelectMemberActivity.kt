package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.VoteSelectMemberFragment

/** Vote Now's member picker, opened from Home's vote-now button with "voteNowMemberInformations". */
class VoteSelectMemberActivity : BaseSinglePaneActivity(R.string.vote_select_member_title) {

    override fun onCreatePane(): Fragment = VoteSelectMemberFragment()
}
