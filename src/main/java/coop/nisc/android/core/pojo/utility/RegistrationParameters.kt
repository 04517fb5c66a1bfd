package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A utility's rules for registration and passwords. The security questions are comma-separated
 * names (e.g. PIN, ZIP, SSN).
 */
@Parcelize
data class RegistrationParameters(
    @SerializedName("minPasswordLength") val minimumPasswordLength: Int = 0,
    @SerializedName("maxPasswordLength") val maximumPasswordLength: Int = 0,
    @SerializedName("minSpecialCharacters") val minimumPasswordSpecialCharacters: Int = 0,
    @SerializedName("minNumericCharacters") val minimumPasswordNumericCharacters: Int = 0,
    @SerializedName("minUppercaseCharacters") val minimumPasswordUppercaseCharacters: Int = 0,
    val isRegisterDoNotAllow: Boolean = false,
    val cpniPasswordLabel: String? = null,
    val numberOfHintQuestionsToPrompt: Int = 0,
    val isSsnRequired: Boolean = false,
    val securityQuestions: String? = null,
    val numberOfSecurityQuestionsRequired: Int = 0,
    val lostCredentialsSecurityQuestions: String? = null,
    val lostCredentialsNumberOfSecurityQuestionsRequired: Int? = null
) : Parcelable
