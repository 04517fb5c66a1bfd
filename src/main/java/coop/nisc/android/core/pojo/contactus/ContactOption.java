/*
 * Holds one configured way to contact the utility: an email, a phone dialer, a web page, contact
 * tracking, outage reporting or a custom form, chosen by the type string. It is moved between
 * Android components as a Parcelable, writing and reading its fields in one fixed sequence.
 * Contact-tracking type and reason code are stored flat, and a ContactReason is built from them
 * lazily and cleared whenever either changes. Flag fields stay as strings and are parsed only when
 * asked. fromContactUsFormSettings wraps each custom form setting in an option of the custom form
 * type.
 */
package coop.nisc.android.core.pojo.contactus;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ContactOption implements Parcelable {

    /**
     * Values for the type field; isForOutage, requiresServiceLocation, supportedOnTv and
     * fromContactUsFormSettings compare or assign them by exact, case-sensitive string equality.
     */
    public static final String EMAIL_TYPE = "simpleEmail";
    public static final String PHONE_TYPE = "phoneDialer";
    public static final String WEB_VIEW_TYPE = "webView";
    public static final String CONTACT_TRACKING_TYPE = "contactTracking";
    public static final String OUTAGE_TYPE = "oms";
    public static final String CUSTOM_FORM_TYPE= "customFormType";

    /**
     * Types for which requiresServiceLocation returns true, e.g. "oms" or "contactTracking"; any
     * other type, or null, gives false.
     */
    public static final Set<String> REQUIRES_SERVICE_LOCATION = new HashSet<>(Arrays.asList(
            CONTACT_TRACKING_TYPE, OUTAGE_TYPE));

    /**
     * Types that supportedOnTv rejects; only the phone dialer is listed, so "webView" passes while
     * "phoneDialer" does not.
     */
    public static final Set<String> DISABLED_ON_TV = new HashSet<>(Arrays.asList(
            PHONE_TYPE
    ));

    private String type;
    private String title;
    private String helpHtml;
    private String emailToAddress;
    private String emailSubject;
    private String emailHeader;
    private String emailFooter;
    private String url;
    private String phoneNumber;
    private String contactTrackingType;
    private String contactTrackingUser;
    private String contactTrackingReasonCode;
    /**
     * The flag fields are kept as the strings received and are read only through the boolean
     * accessors below, which parse them on each call.
     */
    private String enableGps;
    private String enableComments;
    private String enableAttachment;
    private String showOnContactUs;
    private String showOnServiceStatus;
    /**
     * May be null; getReason then builds one from contactTrackingType and
     * contactTrackingReasonCode, and the setters of those two values reset it to null so the next
     * call rebuilds it.
     */
    private ContactReason reason;
    private ContactUsFormSettings contactUsFormSettings;

    public ContactOption() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    ContactOption(Parcel in) {
        type = in.readString();
        title = in.readString();
        helpHtml = in.readString();
        emailToAddress = in.readString();
        emailSubject = in.readString();
        emailHeader = in.readString();
        emailFooter = in.readString();
        url = in.readString();
        phoneNumber = in.readString();
        contactTrackingType = in.readString();
        contactTrackingUser = in.readString();
        contactTrackingReasonCode = in.readString();
        enableGps = in.readString();
        enableComments = in.readString();
        enableAttachment = in.readString();
        showOnContactUs = in.readString();
        showOnServiceStatus = in.readString();
        // Nested parcelables are read with their own class loader so the framework can create
        // ContactReason and ContactUsFormSettings; a null written on the other side comes back as
        // null.
        reason = in.readParcelable(ContactReason.class.getClassLoader());
        contactUsFormSettings = in.readParcelable(ContactUsFormSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.helpHtml);
        parcel.writeString(this.emailToAddress);
        parcel.writeString(this.emailSubject);
        parcel.writeString(this.emailHeader);
        parcel.writeString(this.emailFooter);
        parcel.writeString(this.url);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.contactTrackingType);
        parcel.writeString(this.contactTrackingUser);
        parcel.writeString(this.contactTrackingReasonCode);
        parcel.writeString(this.enableGps);
        parcel.writeString(this.enableComments);
        parcel.writeString(this.enableAttachment);
        parcel.writeString(this.showOnContactUs);
        parcel.writeString(this.showOnServiceStatus);
        // The flags argument is passed through unchanged to both nested parcelables.
        parcel.writeParcelable(this.reason, i);
        parcel.writeParcelable(this.contactUsFormSettings, i);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelpHtml() {
        return helpHtml;
    }

    public void setHelpHtml(String helpHtml) {
        this.helpHtml = helpHtml;
    }

    public String getEmailToAddress() {
        // Unlike getType, getTitle and getHelpHtml, the email, URL, phone and tracking getters
        // route the stored value through UtilString.emptyIfNull instead of returning the field as
        // stored.
        return UtilString.emptyIfNull(emailToAddress);
    }

    public void setEmailToAddress(String emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    public String getEmailSubject() {
        return UtilString.emptyIfNull(emailSubject);
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailHeader() {
        return UtilString.emptyIfNull(emailHeader);
    }

    public void setEmailHeader(String emailHeader) {
        this.emailHeader = emailHeader;
    }

    public String getEmailFooter() {
        return UtilString.emptyIfNull(emailFooter);
    }

    public void setEmailFooter(String emailFooter) {
        this.emailFooter = emailFooter;
    }

    public String getUrl() {
        return UtilString.emptyIfNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoneNumber() {
        return UtilString.emptyIfNull(phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactTrackingType() {
        return UtilString.emptyIfNull(contactTrackingType);
    }

    public void setContactTrackingType(String contactTrackingType) {
        // Clearing reason first makes a later getReason rebuild it with the new type instead of
        // returning one built from the old type.
        this.reason = null;
        this.contactTrackingType = contactTrackingType;
    }

    public String getContactTrackingUser() {
        return UtilString.emptyIfNull(contactTrackingUser);
    }

    public void setContactTrackingUser(String contactTrackingUser) {
        this.contactTrackingUser = contactTrackingUser;
    }

    public String getContactTrackingReasonCode() {
        return UtilString.emptyIfNull(contactTrackingReasonCode);
    }

    public void setContactTrackingReasonCode(String contactTrackingReasonCode) {
        // Clearing reason first makes a later getReason rebuild it with the new code instead of
        // returning one built from the old code.
        this.reason = null;
        this.contactTrackingReasonCode = contactTrackingReasonCode;
    }

    public boolean enableGps() {
        // Boolean.parseBoolean ignores case and accepts null: "true" or "TRUE" give true, while
        // null, "" or "yes" give false.
        return Boolean.parseBoolean(enableGps);
    }

    public void setEnableGps(String enableGps) {
        this.enableGps = enableGps;
    }

    public boolean enableComments() {
        return Boolean.parseBoolean(enableComments);
    }

    public void setEnableComments(String enableComments) {
        this.enableComments = enableComments;
    }

    public boolean enableAttachment() {
        return Boolean.parseBoolean(enableAttachment);
    }

    public void setEnableAttachment(String enableAttachment) {
        this.enableAttachment = enableAttachment;
    }

    public boolean showOnContactUs() {
        return Boolean.parseBoolean(showOnContactUs);
    }

    public void setShowOnContactUs(String showOnContactUs) {
        this.showOnContactUs = showOnContactUs;
    }

    public boolean showOnServiceStatus() {
        return Boolean.parseBoolean(showOnServiceStatus);
    }

    public void setShowOnServiceStatus(String showOnServiceStatus) {
        this.showOnServiceStatus = showOnServiceStatus;
    }

    public ContactReason getReason() {
        // Built once on demand from the stored, possibly null, code and type, not from the emptied
        // getter values; the result is kept in the field, so later calls return the same instance
        // and equals, hashCode and parceling include it from then on.
        if (this.reason == null) {
            this.reason = new ContactReason();
            this.reason.setContactTrackingReasonCode(this.contactTrackingReasonCode);
            this.reason.setContactTrackingType(this.contactTrackingType);
        }
        return this.reason;
    }

    public boolean isForOutage() {
        // Calling equals on the constant keeps a null type from throwing; null simply gives false.
        return ContactOption.OUTAGE_TYPE.equals(this.type);
    }

    public void setReason(ContactReason reason) {
        // An explicit reason replaces any built one and stays until setContactTrackingType or
        // setContactTrackingReasonCode clears it.
        this.reason = reason;
    }

    public ContactUsFormSettings getContactUsFormSettings() {
        return contactUsFormSettings;
    }

    public void setContactUsFormSettings(
            ContactUsFormSettings contactUsFormSettings) {
        this.contactUsFormSettings = contactUsFormSettings;
    }

    public boolean requiresServiceLocation() {
        // Example: type "oms" gives true, "webView" gives false, and null gives false.
        return this.type != null && REQUIRES_SERVICE_LOCATION.contains(this.type);
    }

    public boolean supportedOnTv() {
        // A null type gives false here too, so an option without a type counts as unsupported on
        // TV; "phoneDialer" gives false and any other non-null type gives true.
        return this.type != null && !DISABLED_ON_TV.contains(this.type);
    }

    @Override
    public String toString() {
        // Returns the raw title, so the string form is null when no title is set.
        return this.title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactOption that = (ContactOption) o;

        // Compares every stored field, including the raw nullable reason and the unparsed flag
        // strings, so flags "true" and "TRUE" make two options unequal even though enableGps()
        // agrees on both.
        return Objects.equals(type, that.type) &&
                Objects.equals(title, that.title) &&
                Objects.equals(helpHtml, that.helpHtml) &&
                Objects.equals(emailToAddress, that.emailToAddress) &&
                Objects.equals(emailSubject, that.emailSubject) &&
                Objects.equals(emailHeader, that.emailHeader) &&
                Objects.equals(emailFooter, that.emailFooter) &&
                Objects.equals(url, that.url) &&
                Objects.equals(phoneNumber, that.phoneNumber) &&
                Objects.equals(contactTrackingType, that.contactTrackingType) &&
                Objects.equals(contactTrackingUser, that.contactTrackingUser) &&
                Objects.equals(contactTrackingReasonCode, that.contactTrackingReasonCode) &&
                Objects.equals(enableGps, that.enableGps) &&
                Objects.equals(enableComments, that.enableComments) &&
                Objects.equals(enableAttachment, that.enableAttachment) &&
                Objects.equals(showOnContactUs, that.showOnContactUs) &&
                Objects.equals(showOnServiceStatus, that.showOnServiceStatus) &&
                Objects.equals(reason, that.reason) &&
                Objects.equals(contactUsFormSettings, that.contactUsFormSettings);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in the same order with the multiply-by-31 step, so
        // equal options hash equally; null fields contribute 0 through Objects.hashCode.
        int result = Objects.hashCode(type);
        result = 31 * result + Objects.hashCode(title);
        result = 31 * result + Objects.hashCode(helpHtml);
        result = 31 * result + Objects.hashCode(emailToAddress);
        result = 31 * result + Objects.hashCode(emailSubject);
        result = 31 * result + Objects.hashCode(emailHeader);
        result = 31 * result + Objects.hashCode(emailFooter);
        result = 31 * result + Objects.hashCode(url);
        result = 31 * result + Objects.hashCode(phoneNumber);
        result = 31 * result + Objects.hashCode(contactTrackingType);
        result = 31 * result + Objects.hashCode(contactTrackingUser);
        result = 31 * result + Objects.hashCode(contactTrackingReasonCode);
        result = 31 * result + Objects.hashCode(enableGps);
        result = 31 * result + Objects.hashCode(enableComments);
        result = 31 * result + Objects.hashCode(enableAttachment);
        result = 31 * result + Objects.hashCode(showOnContactUs);
        result = 31 * result + Objects.hashCode(showOnServiceStatus);
        result = 31 * result + Objects.hashCode(reason);
        result = 31 * result + Objects.hashCode(contactUsFormSettings);
        return result;
    }

    public static final Creator<ContactOption> CREATOR = new Creator<ContactOption>() {
        @Override
        public ContactOption createFromParcel(Parcel source) {
            // Delegates to the package-private parcel constructor, which reads in writeToParcel
            // order.
            return new ContactOption(source);
        }

        @Override
        public ContactOption[] newArray(int size) {
            return new ContactOption[size];
        }
    };

    /**
     * Converts {@linkplain List} of {@linkplain ContactUsFormSettings} to a {@linkplain ContactOption}
     * list.
     * @param contactUsFormSettingsList {@linkplain List} of {@linkplain ContactUsFormSettings} for
     *                                                   custom forms
     * @return {@linkplain List} of {@linkplain ContactOption}
     */
    public static List<ContactOption> fromContactUsFormSettings(
            List<ContactUsFormSettings> contactUsFormSettingsList) {
        // A null list makes the for-each throw NullPointerException; an empty list gives an empty
        // result.
        final List<ContactOption> contactOptions = new ArrayList<>();
        for (ContactUsFormSettings contactUsFormSetting : contactUsFormSettingsList) {
            final ContactOption contactOption = new ContactOption();
            // Only title, type, showOnContactUs and the settings are set; every other field stays
            // null, so enableGps() and showOnServiceStatus() are false, while showOnContactUs() is
            // true because Boolean.TRUE.toString() is "true".
            contactOption.title = contactUsFormSetting.getTitle();
            contactOption.type = ContactOption.CUSTOM_FORM_TYPE;
            contactOption.showOnContactUs = Boolean.TRUE.toString();
            contactOption.contactUsFormSettings = contactUsFormSetting;

            // One option per setting, kept in the input list's order.
            contactOptions.add(contactOption);
        }
        return contactOptions;
    }
}
