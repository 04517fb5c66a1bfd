package coop.nisc.android.core.extensions

import android.util.Patterns
import androidx.core.util.PatternsCompat
import java.security.MessageDigest

/**
 * Throws a [NumberFormatException] if the string isn't a positive [Int] number.
 */
fun String.toPositiveInt(): Int? {
    // toInt throws NumberFormatException on non-numeric or out-of-range text. Zero passes,
    // negatives throw.
    val int = toInt()
    return if (int >= 0) {
        int
    } else {
        throw NumberFormatException("$this is not a positive integer.")
    }
}

fun String.encodeNumberSignsForWebview(): String {
    // A raw '#' would start a URL fragment in the WebView, so only it is escaped.
    return replace("#", "%23")
}

/**
 * This method scans the string and checks if the string is an email.
 * @return boolean indicating if the string is an email.
 * @see PatternsCompat.EMAIL_ADDRESS
 */
fun String?.isEmail(): Boolean {
    val value = this
    return if (value.isNullOrBlank()) {
        false
    } else {
        PatternsCompat.EMAIL_ADDRESS.matcher(value).matches()
    }
}

/**
 * This method scans the string and checks if the string is a phone number.
 * @return boolean indicating if the string is a phone number.
 * @see Patterns.PHONE
 */
fun CharSequence?.isPhoneNumber(): Boolean {
    return if (this.isNullOrBlank()) {
        false
    } else {
        Patterns.PHONE.matcher(this).matches()
    }
}

fun String.toSha512Hash(): String {
    // Kotlin's toByteArray encodes as UTF-8. The digest is 64 bytes, giving 128 hex characters.
    return toByteArray()
        .let { MessageDigest.getInstance("SHA-512").digest(it) }
        .toHexString()
}

/**
 * Return hex string as [String]
 */
fun ByteArray.toHexString(): String {
    val stringBuilder = StringBuilder()
    for (b in this) {
        val bInt = b.toInt()
        // The mask maps negative bytes into 0..255. Values below 0x10 get a leading zero so each
        // byte is two characters, e.g. 10 -> "0a", -1 -> "ff".
        if (bInt and 0xff <= 0x0F) {
            stringBuilder.append("0")
        }
        stringBuilder.append(Integer.toHexString(bInt and 0xff))
    }
    return stringBuilder.toString()
}
