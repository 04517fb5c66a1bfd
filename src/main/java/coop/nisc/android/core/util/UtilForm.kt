package coop.nisc.android.core.util

import android.app.Activity
import android.content.Context
import android.widget.Spinner
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.activity.hideKeyboard
import coop.nisc.android.core.ui.widget.CustomDatePicker
import coop.nisc.android.core.ui.widget.FloatingEditText
import java.util.Calendar

@Suppress("MemberVisibilityCanBePrivate")
class UtilForm {

    companion object {
        const val MAX_DESCRIPTION_LENGTH = 50

        private val VALID_PHONE_NUMBER_LENGTH = 10
        private val INVALID_CHARACTERS = "][^$|?+(){};%@!&=<>\"/\\"

        /**
         * @return `true` when the expiration date has not passed
         */
        fun validateExpDate(monthSpinner: Spinner, yearSpinner: Spinner): Boolean {
            // Spinner items must be numeric; a missing or non-numeric selection throws.
            val mm = monthSpinner.selectedItem.toString().toInt()
            val yyyy = yearSpinner.selectedItem.toString().toInt()

            val cal = Calendar.getInstance()
            // Calendar.MONTH is zero-based; the +1 matches the 1–12 month spinner values.
            val month = cal[Calendar.MONTH] + 1
            val year = cal[Calendar.YEAR]

            // A card stays valid through its expiry month, so month 3 of the current year passes
            // while the current month is 3 or earlier.
            return yyyy >= year && (yyyy != year || mm >= month)
        }

        /**
         * @return `true` when [FloatingEditText.text] returns a valid value
         */
        private inline fun validateText(
            view: FloatingEditText,
            getErrorMessage: (text: String, label: String) -> String?,
        ): Boolean {
            val text = view.text
            // A view without a hint gives an empty label in the message.
            val label = view.hint?.toString() ?: ""
            val error = getErrorMessage(text, label)
            // A null error also clears any error left from an earlier check.
            view.error = error

            if (error != null) {
                view.requestFocus()
            }

            return error == null
        }

        /**
         * @param view The [FloatingEditText] to be validated
         * @return `true` when [FloatingEditText.text] is not empty
         */
        fun validateName(view: FloatingEditText): Boolean {
            return validateText(view) { text, label ->
                when {
                    // Names made only of whitespace are rejected too.
                    UtilString.isNullOrEmpty(text) || text.isBlank() ->
                        view.context.getString(R.string.bill_pay_msg_validation_error_name, label)

                    UtilPayment.nameContainsInvalidSpecialCharacters(text) ->
                        view.context.getString(
                            R.string.bill_pay_msg_validation_error_name_special_characters,
                            label,
                        )

                    else -> null
                }
            }
        }

        fun validateAddress(context: Context, addressView: FloatingEditText): Boolean {
            if (UtilString.isNullOrEmpty(addressView.text)) {
                addressView.requestFocus()
                addressView.error = context.getString(R.string.bill_pay_msg_validation_error_address)
                return false
            }

            addressView.error = null
            return true
        }

        /**
         * @param cityView The [FloatingEditText] to be validated
         * @return `true` when [FloatingEditText.text] is not empty
         */
        fun validateCity(context: Context, cityView: FloatingEditText): Boolean {
            if (UtilString.isNullOrEmpty(cityView.text)) {
                cityView.requestFocus()
                cityView.error = context.getString(R.string.bill_pay_msg_validation_error_city)
                return false
            }

            cityView.error = null
            return true
        }

        /**
         * @param zipView The [FloatingEditText] to be validated
         * @return `true` when [FloatingEditText.text] is a valid zip code for the given state
         */
        fun validateZip(context: Context, zipView: FloatingEditText, state: String): Boolean {
            val zip = zipView.text
            // An empty state falls back to the Canadian postal-code format.
            val isValid = if (UtilString.isNullOrEmpty(state) || UtilInputValidation.isCanadianZip(state)) {
                !UtilString.isNullOrEmpty(zip) && UtilInputValidation.validateCanadianZip(zip)
            } else {
                !UtilString.isNullOrEmpty(zip) && UtilInputValidation.validateUsZip(zip)
            }

            if (!isValid) {
                zipView.requestFocus()
                zipView.error = context.getString(R.string.bill_pay_msg_validation_error_zip)
            } else {
                zipView.error = null
            }

            return isValid
        }

        /**
         * @param phoneView The [FloatingEditText] to be validated
         * @return `true` when the phone number has at least 10 digits
         */
        fun validatePhone(context: Context, phoneView: FloatingEditText): Boolean {
            val phone: String = stripSeparators(phoneView.text)
            // Only digits are counted, so "(555) 010-9999" has 10. There is no upper limit.
            val isValid = phone.length >= VALID_PHONE_NUMBER_LENGTH

            if (isValid) {
                phoneView.error = null
            } else {
                phoneView.requestFocus()
                phoneView.error = context.getString(R.string.update_billing_phone_error)
            }

            return isValid
        }

        /**
         * @param dateView The [CustomDatePicker] to be validated
         * @return `true` if the date is not the default placeholder text
         */
        fun validateDate(context: Context, dateView: CustomDatePicker): Boolean {
            // Only compares against the placeholder text; the chosen date itself is not checked.
            return dateView.text != context.getString(R.string.contact_options_menu_select_date)
        }

        fun validateCharacters(context: Context, activity: Activity, formFields: List<FloatingEditText>): Boolean {
            var isValid = true
            // Walking in reverse makes the last requestFocus land on the first invalid field in
            // list order.
            for (view in formFields.reversed()) {
                if (!UtilPayment.nameContainsInvalidSpecialCharacters(view.text)) {
                    view.error = null
                } else {
                    val error = context.getString(
                        R.string.bill_pay_msg_validation_error_invalid_characters,
                        view.hint,
                        INVALID_CHARACTERS,
                    )
                    activity.hideKeyboard()
                    view.error = error
                    view.requestFocus()
                    isValid = false
                }
            }

            return isValid
        }

        /**
         * Removes every character that is not a digit.
         *
         * @param value we need to strip out separators, if any, from this String
         * @return String containing only the digits of [value]
         */
        fun stripSeparators(value: String): String {
            // Char.isDigit accepts any Unicode decimal digit, not only 0-9. For example, "+1 (555)
            // 010-9999" gives "15550109999".
            val sb = StringBuilder()
            var i = 0
            while (i < value.length) {
                val c = value[i]
                if (c.isDigit()) {
                    sb.append(c)
                }
                i++
            }
            return sb.toString()
        }

        fun validateState(selectedStatePos: Int): Boolean {
            // Position 0 is rejected, as is -1 when nothing is selected.
            return selectedStatePos > 0
        }
    }
}
