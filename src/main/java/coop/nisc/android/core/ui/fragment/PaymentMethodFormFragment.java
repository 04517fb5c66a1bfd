package coop.nisc.android.core.ui.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import coop.nisc.android.core.R;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.EAccount;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.util.UtilPayment;

/**
 * The form shared by the screens that add or update a stored payment method: the holder's name and
 * address (payment_method_address_form) read into and filled from an {@link EAccount}, each
 * required field's error shown on the field.
 */
public abstract class PaymentMethodFormFragment extends BaseFragment {

    protected View root;

    protected EditText input(int id) {
        return root.findViewById(id);
    }

    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** Whether the field has text; when not, it shows the required-field error. */
    protected boolean required(int id) {
        EditText field = input(id);
        if (text(field).isEmpty()) {
            field.setError(getString(R.string.bill_pay_error_required_field));
            return false;
        }
        return true;
    }

    /** Checks the holder's name and address; every field in error shows why. */
    protected boolean validateAddress() {
        boolean valid = true;
        for (int id : new int[]{R.id.first_name_input, R.id.last_name_input, R.id.address_1_input, R.id.city_input,
                R.id.state_input, R.id.zip_input}) {
            valid &= required(id);
        }
        for (int id : new int[]{R.id.first_name_input, R.id.last_name_input}) {
            if (UtilPayment.nameContainsInvalidSpecialCharacters(text(input(id)))) {
                input(id).setError(getString(R.string.bill_pay_error_invalid_name));
                valid = false;
            }
        }
        return valid;
    }

    protected void readAddress(EAccount account) {
        account.setFirstName(text(input(R.id.first_name_input)));
        account.setLastName(text(input(R.id.last_name_input)));
        account.setAddr1(text(input(R.id.address_1_input)));
        account.setAddr2(text(input(R.id.address_2_input)));
        account.setCity(text(input(R.id.city_input)));
        account.setState(text(input(R.id.state_input)));
        account.setZip(text(input(R.id.zip_input)));
        account.setDescription(text(input(R.id.description_input)));
    }

    protected void fillAddress(EAccount account) {
        input(R.id.first_name_input).setText(account.getFirstName());
        input(R.id.last_name_input).setText(account.getLastName());
        input(R.id.address_1_input).setText(account.getAddr1());
        input(R.id.address_2_input).setText(account.getAddr2());
        input(R.id.city_input).setText(account.getCity());
        input(R.id.state_input).setText(account.getState());
        input(R.id.zip_input).setText(account.getZip());
        input(R.id.description_input).setText(account.getDescription());
    }

    /** A new method of the given type for the utility, the member as its contact. */
    protected NiscEAcct newPaymentMethod(CardAcctType type) {
        NiscEAcct paymentMethod = new NiscEAcct();
        paymentMethod.setCardSw(type.isCard());
        paymentMethod.setPaymentAppCd("EPAY");
        paymentMethod.setCompanyID(getCoopConfiguration().getCompanyId());
        SharedPreferences preferences = getInjector().getInstance(SharedPreferences.class);
        paymentMethod.setUserName(preferences.getString("email", null));
        paymentMethod.setContactEmailAddress(PreferencesExtensionKt.getRegisteredEmail(preferences));
        EAccount account = new EAccount();
        account.setCardAcctType(type.name());
        paymentMethod.setAccount(account);
        return paymentMethod;
    }

    /** Checks the card's expiry: a month 1-12 and a four-digit year. */
    protected boolean validateExpiry() {
        boolean valid = required(R.id.expiration_month_input) & required(R.id.expiration_year_input);
        if (valid) {
            int month = Integer.parseInt(text(input(R.id.expiration_month_input)));
            if (month < 1 || month > 12) {
                input(R.id.expiration_month_input).setError(getString(R.string.bill_pay_error_invalid_expiration));
                valid = false;
            }
            if (text(input(R.id.expiration_year_input)).length() != 4) {
                input(R.id.expiration_year_input).setError(getString(R.string.bill_pay_error_invalid_expiration));
                valid = false;
            }
        }
        return valid;
    }

    /** The expiry as the server keeps it: the month without a leading zero, then the year (MYYYY or MMYYYY). */
    protected String readExpiry() {
        return Integer.parseInt(text(input(R.id.expiration_month_input))) + text(input(R.id.expiration_year_input));
    }

    /** Fills the expiry fields from MMYY, MYYYY or MMYYYY. */
    protected void fillExpiry(String expireMthYr) {
        String digits = expireMthYr == null ? "" : expireMthYr.replaceAll("\\D", "");
        String month;
        String year;
        if (digits.length() == 4) {
            month = digits.substring(0, 2);
            year = "20" + digits.substring(2);
        } else if (digits.length() == 5 || digits.length() == 6) {
            month = digits.substring(0, digits.length() - 4);
            year = digits.substring(digits.length() - 4);
        } else {
            return;
        }
        input(R.id.expiration_month_input).setText(String.valueOf(Integer.parseInt(month)));
        input(R.id.expiration_year_input).setText(year);
    }
}
