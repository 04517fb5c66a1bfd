package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/** Server calls for the utility's election (Vote Now). */
interface VoteNowProvider {
    /** A vote token for the member [memberId], one of the signed-in user's members. */
    @Throws(DataProviderException::class)
    fun getVoteNowToken(memberId: String): String?
}
