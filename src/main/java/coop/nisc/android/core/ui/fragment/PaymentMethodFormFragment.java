/*
 * Gives the add and update payment-method screens one set of helpers over the views under root,
 * which a subclass must set before calling any of them. The address helpers copy between the form
 * and an EAccount in both directions, and the expiry helpers fill the spinners, read them and
 * select a stored value. Checks run through UtilForm and mark each field in error.
 * newPaymentMethod builds the NiscEAcct those screens send, using the company configuration and
 * the stored preferences.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import coop.nisc.android.core.R;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.EAccount;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.util.UtilForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The form shared by the screens that add or update a stored payment method: the holder's name and
 * address (payment_method_address_form) read into and filled from an {@link EAccount}, checked by
 * {@link UtilForm}, each field in error showing why.
 */
public abstract class PaymentMethodFormFragment extends BaseFragment {

    /** How many years from this one the expiry's year may be. */
    private static final int EXPIRY_YEARS = 20;

    /**
     * The form's view, which the subclass assigns; input() and spinner() look up ids under it.
     */
    protected View root;

    protected FloatingEditText input(int id) {
        return root.findViewById(id);
    }

    private Spinner spinner(int id) {
        return root.findViewById(id);
    }

    protected static String text(FloatingEditText field) {
        // Trimmed, so a field holding only spaces counts as empty.
        return field.getText().trim();
    }

    /** Whether the field has text; when not, it shows the required-field error. */
    protected boolean required(int id) {
        FloatingEditText field = input(id);
        // Sets or clears the error on each call, so a corrected field loses its old message.
        field.setError(text(field).isEmpty() ? getString(R.string.bill_pay_error_required_field) : null);
        return !text(field).isEmpty();
    }

    /**
     * Checks the holder's name and address, then that the address and description hold no
     * character the server refuses; the first field in error takes the focus.
     */
    protected boolean validateAddress() {
        Context context = requireContext();
        Spinner state = spinner(R.id.state_input);
        // The zip is checked against the state currently selected.
        boolean valid = UtilForm.Companion.validateZip(context, input(R.id.zip_input), String.valueOf(state.getSelectedItem()));
        // A state error appears as a dialog, since the spinner cannot show a field error.
        if (!UtilForm.Companion.validateState(state.getSelectedItemPosition())) {
            showGenericErrorDialog(getString(R.string.bill_pay_error_state));
            valid = false;
        }
        // Uses & rather than &&, so every validator runs and marks its own field even after one
        // has failed.
        valid &= UtilForm.Companion.validateCity(context, input(R.id.city_input))
                & UtilForm.Companion.validateAddress(context, input(R.id.address_1_input))
                & UtilForm.Companion.validateName(input(R.id.last_name_input))
                & UtilForm.Companion.validateName(input(R.id.first_name_input));
        // The character check runs only when every other check passed.
        return valid && UtilForm.Companion.validateCharacters(context, requireActivity(), Arrays.asList(input(R.id.address_1_input),
                input(R.id.address_2_input), input(R.id.city_input), input(R.id.description_input)));
    }

    protected void readAddress(EAccount account) {
        account.setFirstName(text(input(R.id.first_name_input)));
        account.setLastName(text(input(R.id.last_name_input)));
        account.setAddr1(text(input(R.id.address_1_input)));
        account.setAddr2(text(input(R.id.address_2_input)));
        account.setCity(text(input(R.id.city_input)));
        account.setState(String.valueOf(spinner(R.id.state_input).getSelectedItem()));
        account.setZip(text(input(R.id.zip_input)));
        account.setDescription(text(input(R.id.description_input)));
    }

    protected void fillAddress(EAccount account) {
        input(R.id.first_name_input).setText(account.getFirstName());
        input(R.id.last_name_input).setText(account.getLastName());
        input(R.id.address_1_input).setText(account.getAddr1());
        input(R.id.address_2_input).setText(account.getAddr2());
        input(R.id.city_input).setText(account.getCity());
        List<String> states = Arrays.asList(getResources().getStringArray(R.array.bill_pay_states));
        // A state missing from bill_pay_states gives -1, which selects the first entry instead.
        spinner(R.id.state_input).setSelection(Math.max(0, states.indexOf(account.getState())));
        input(R.id.zip_input).setText(account.getZip());
        input(R.id.description_input).setText(account.getDescription());
    }

    /** A new method of the given type for the utility, the member as its contact. */
    protected NiscEAcct newPaymentMethod(CardAcctType type) {
        NiscEAcct paymentMethod = new NiscEAcct();
        // cardSw is true only for a card type; the method is created with the type's enum name.
        paymentMethod.setCardSw(type.isCard());
        paymentMethod.setPaymentAppCd("EPAY");
        paymentMethod.setCompanyID(getCoopConfiguration().getCompanyId());
        SharedPreferences preferences = getInjector().getInstance(SharedPreferences.class);
        // The user name comes from the "email" preference, and it is null when that preference is
        // absent.
        paymentMethod.setUserName(preferences.getString("email", null));
        paymentMethod.setContactEmailAddress(PreferencesExtensionKt.getRegisteredEmail(preferences));
        EAccount account = new EAccount();
        account.setCardAcctType(type.name());
        paymentMethod.setAccount(account);
        return paymentMethod;
    }

    /** The expiry's choices: the months 1-12, this year and the next ones. */
    protected void listExpiryChoices() {
        List<Integer> months = new ArrayList<>();
        List<Integer> years = new ArrayList<>();
        // For the current year Y the loop yields months 1 to 12 and years Y to Y+20, 21 choices;
        // position 0 is month 1 and year Y.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= EXPIRY_YEARS; i++) {
            if (i < 12) {
                months.add(i + 1);
            }
            years.add(year + i);
        }
        spinner(R.id.expiration_month_input).setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, months));
        spinner(R.id.expiration_year_input).setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, years));
    }

    /** Whether the card's expiry month has not passed; when it has, the form says so. */
    protected boolean validateExpiry() {
        if (UtilForm.Companion.validateExpDate(spinner(R.id.expiration_month_input), spinner(R.id.expiration_year_input))) {
            return true;
        }
        showGenericErrorDialog(getString(R.string.bill_pay_error_invalid_expiration));
        return false;
    }

    /** The expiry as the server keeps it: the month without a leading zero, then the year (MYYYY or MMYYYY). */
    protected String readExpiry() {
        // Month 3 with the year 2030 gives "32030"; month 11 gives "112030".
        return spinner(R.id.expiration_month_input).getSelectedItem().toString() + spinner(R.id.expiration_year_input).getSelectedItem();
    }

    /** Chooses the expiry of MMYY, MYYYY or MMYYYY (a year before this one shows as this year). */
    protected void fillExpiry(String expireMthYr) {
        // Non-digits are stripped first, so "03/30" is read as "0330".
        String digits = expireMthYr == null ? "" : expireMthYr.replaceAll("\\D", "");
        String month;
        String year;
        // MMYY: "0330" gives month "03" and year "2030".
        if (digits.length() == 4) {
            month = digits.substring(0, 2);
            year = "20" + digits.substring(2);
        } else if (digits.length() == 5 || digits.length() == 6) {
            // Five or six digits: the last four are the year and the rest the month, so "32030"
            // gives month "3".
            month = digits.substring(0, digits.length() - 4);
            year = digits.substring(digits.length() - 4);
        } else {
            // Any other length leaves the spinners as they are.
            return;
        }
        // Month positions start at month 1, so month 3 is position 2.
        spinner(R.id.expiration_month_input).setSelection(Integer.parseInt(month) - 1);
        // The year's position is its distance from the current year; a year already past is
        // clamped to 0, the current year.
        spinner(R.id.expiration_year_input).setSelection(Math.max(0, Integer.parseInt(year) - Calendar.getInstance().get(Calendar.YEAR)));
    }
}
