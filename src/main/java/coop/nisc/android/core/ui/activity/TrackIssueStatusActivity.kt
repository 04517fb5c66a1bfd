/*
 * Shows the issue-status fragment as its single pane under its title; the activity adds nothing
 * beyond hosting it.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.TrackIssueStatusFragment

/** The status of the outages and service requests the member reported. */
class TrackIssueStatusActivity : BaseSinglePaneActivity(R.string.track_issue_status_title) {

    override fun onCreatePane(): Fragment = TrackIssueStatusFragment()
}
