/*
 * Holds the settings for an optional custom prompt (a show flag, a title, web content, a redirect
 * destination and an optional Intent) and flattens them into a Parcel so they can pass between
 * Android components.
 */
package coop.nisc.android.core.pojo.customprompt

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.pojo.settings.ContentInfo

data class CustomPromptData(
    val shouldShowCustomPrompt: Boolean = false,
    val customPromptTitle: String = "",
    val customPromptTextWeb: ContentInfo = ContentInfo(),
    val redirectDestination: String = "",
    val redirectIntentInfo: Intent? = null
) : Parcelable {
    /**
     * The field order here is the contract: createFromParcel reads the same five values in the
     * same sequence, so reordering either side shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(if (shouldShowCustomPrompt) 1 else 0)
            writeString(customPromptTitle)
            // ContentInfo writes itself inline with no class tag, so the reader must call
            // ContentInfo.CREATOR directly at this exact position.
            customPromptTextWeb.writeToParcel(this, flags)
            writeString(redirectDestination)
            writeParcelable(redirectIntentInfo, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomPromptData> {
            override fun createFromParcel(parcel: Parcel): CustomPromptData =
                with(parcel) {
                    CustomPromptData(
                        readInt() != 0,
                        readString()!!,
                        ContentInfo.CREATOR.createFromParcel(parcel),
                        readString()!!,
                        readParcelable(CustomPromptData::class.java.classLoader)
                    )
                }

            override fun newArray(size: Int): Array<CustomPromptData?> = arrayOfNulls(size)
        }
    }
}
