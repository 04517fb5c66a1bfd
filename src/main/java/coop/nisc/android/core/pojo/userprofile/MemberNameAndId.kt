/*
 * Holds a member's name and id, with the id taken from the JSON key "id".
 */
package coop.nisc.android.core.pojo.userprofile

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A member (customer) the signed-in user may vote for: its name and member id. */
@Parcelize
data class MemberNameAndId(
    val name: String?,
    @SerializedName("id") val memberId: String?
) : Parcelable {
    /**
     * Gives the name, or an empty string when it is null, so text built from the object never
     * reads "null".
     */
    override fun toString(): String = name.orEmpty()
}
