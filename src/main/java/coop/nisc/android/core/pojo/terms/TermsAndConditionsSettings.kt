/*
 * Holds one type of terms, its text and the member's acceptance state as a mutable parcelable
 * record. The screen decides from shouldDisplayTerms alone, and the text alias reads and writes
 * the same content field.
 */
package coop.nisc.android.core.pojo.terms

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Terms of one type and the member's answer: [displayTerms] is set while they are enabled and the
 * current [version] is not accepted yet.
 */
@Parcelize
data class TermsAndConditionsSettings(
    var termsType: TermsAndConditionsTypes? = null,
    var title: String? = null,
    var content: String? = null,
    var version: Int = 0,
    var enabled: Boolean = false,
    var accepted: Boolean = false,
    var acceptedDate: Long? = null,
    var displayTerms: Boolean = false
) : Parcelable {
    /**
     * Returns the stored flag as it is and does not work it out from enabled, accepted or version,
     * so whoever fills the record must set displayTerms.
     */
    fun shouldDisplayTerms(): Boolean = displayTerms

    /** The terms' text, as the [content] that the terms view shows. */
    var termsAndConditionsText: String?
        get() = content
        set(value) {
            // Writes through to content, so both names always hold the same text.
            content = value
        }
}
