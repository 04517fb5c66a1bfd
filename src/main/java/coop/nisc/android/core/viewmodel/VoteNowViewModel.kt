/*
 * Two independent one-shot operations, each reported through a SingleLiveEvent as loading and then
 * success or error. One stores the voting members in the provider preferences on the IO
 * dispatcher; the other fetches a vote token from the server. Dependencies come through the
 * constructor with injector defaults, so another preference manager, provider or dispatcher can be
 * passed in.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.userprofile.MemberNameAndId
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.VoteNowProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Vote Now: the members the signed-in user may vote for, kept from the log-in answer in the
 * utility's preferences ("voteNowMemberInformations", JSON of member name to member id, the form
 * the vote screen takes as its extra), and the vote token of the member chosen to vote.
 */
class VoteNowViewModel(
    private val preferenceManager: PreferenceManager =
        SmartHubToothpick.injector.getInstance(PreferenceManager::class.java),
    private val voteNowProvider: VoteNowProvider =
        SmartHubToothpick.injector.getInstance(VoteNowProvider::class.java),
    private val ioDispatcher: CoroutineDispatcher =
        SmartHubToothpick.injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java)
) : ViewModel() {

    private val _liveAddMemberInformation = SingleLiveEvent<LoadableResource<Unit>>()
    val liveAddMemberInformation: LiveData<LoadableResource<Unit>> = _liveAddMemberInformation

    /** Replaces the stored members with [memberInformation]; an empty list removes them. */
    fun addMemberInformation(memberInformation: List<MemberNameAndId>?) {
        viewModelScope.launch {
            _liveAddMemberInformation.value = LoadableResource.loading()
            _liveAddMemberInformation.value = try {
                // A null list is treated as empty, so it also removes the stored members.
                withContext(ioDispatcher) { store(memberInformation.orEmpty()) }
                LoadableResource.success(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }

    private val _liveGetVoteNowToken = SingleLiveEvent<LoadableResource<String>>()
    val liveGetVoteNowToken: LiveData<LoadableResource<String>> = _liveGetVoteNowToken

    /** Asks the server for the vote token of the member [memberId]. */
    fun getVoteNowToken(memberId: String?) {
        viewModelScope.launch {
            _liveGetVoteNowToken.value = LoadableResource.loading()
            _liveGetVoteNowToken.value = try {
                // A null id fails before any server call and is published as an error, not thrown
                // to the caller.
                val id = memberId ?: throw IllegalArgumentException("No member id")
                LoadableResource.success(withContext(ioDispatcher) { voteNowProvider.getVoteNowToken(id) })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
        }
    }

    private fun store(memberInformation: List<MemberNameAndId>) {
        val editor = preferenceManager.providerPreferences.edit()
        if (memberInformation.isEmpty()) {
            editor.remove(MEMBER_INFORMATIONS_KEY)
        } else {
            // LinkedHashMap keeps the members in list order in the JSON. Members sharing a name
            // collapse into one entry, with the later id winning, and a null name becomes an empty
            // key.
            val namesToIds = LinkedHashMap<String, String?>()
            memberInformation.forEach { namesToIds[it.name.orEmpty()] = it.memberId }
            editor.putString(MEMBER_INFORMATIONS_KEY, Gson().toJson(namesToIds))
        }
        // commit writes synchronously, which is why store runs on the IO dispatcher.
        editor.commit()
    }

    companion object {
        const val MEMBER_INFORMATIONS_KEY = "voteNowMemberInformations"
    }
}
