/*
 * Carries the settings of one custom form: identity and title, an action and function code,
 * confirmation and help text, active and mobile flags, its control settings, an soTypeCd code and
 * description, a minimum day count, excluded provider names and a contact reason. The class
 * parcels these field by field, mixing plain Parcel calls with EnhancedParcel helpers on the same
 * stream, so the read and write sequences must stay aligned.
 * ContactOption.fromContactUsFormSettings wraps each instance in an option of the custom form
 * type. Equality and hashing cover every field.
 */
package coop.nisc.android.core.pojo.contactus;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.EnhancedParcel;

import java.util.List;
import java.util.Objects;

/**
 * POJO class for contact us form metadata.
 */
public final class ContactUsFormSettings implements Parcelable {
    private String id;
    private String title;
    private String domain;
    private FormAction action;
    private String confirmationText;
    private String helpText;
    /**
     * These are Boolean objects, so null, true and false are three separate states that the
     * nullable parcel helpers and Objects.equals keep apart.
     */
    private Boolean active;
    private Boolean mobileEnabled;
    private List<FormControlSetting> controlSettings;
    private String soTypeCd;
    private String soTypeDesc;
    private FunctionCode function;
    /**
     * A primitive int, so an instance that was never given a value holds 0.
     */
    private int minDaysForRequest;
    private List<String> excludedProviders;
    private ContactReason contactReason;

    public ContactUsFormSettings() {
        // Default constructor
    }

    /**
     * Constructor to create an instance from parcel.
     *
     * @param in {@link Parcel}
     */
    ContactUsFormSettings(Parcel in) {
        // EnhancedParcel wraps the same parcel, so calls on in and on parcel consume one shared
        // stream; their interleaving must match writeToParcel step for step.
        final EnhancedParcel parcel = new EnhancedParcel(in);
        id = in.readString();
        title = in.readString();
        domain = in.readString();
        action = parcel.readEnum(FormAction.class);
        confirmationText = in.readString();
        helpText = in.readString();
        active = parcel.readNullableBoolean();
        mobileEnabled = parcel.readNullableBoolean();
        // Lists are rebuilt as new lists: control settings through FormControlSetting.CREATOR,
        // excluded providers as plain strings.
        controlSettings = in.createTypedArrayList(FormControlSetting.CREATOR);
        soTypeCd = in.readString();
        soTypeDesc = in.readString();
        function = parcel.readEnum(FunctionCode.class);
        minDaysForRequest = parcel.readNullableInteger();
        excludedProviders = in.createStringArrayList();
        // Last field in the sequence; a null written by writeToParcel reads back as null.
        contactReason = in.readParcelable(ContactReason.class.getClassLoader());
    }

    public static final Creator<ContactUsFormSettings> CREATOR
            = new Creator<ContactUsFormSettings>() {
        @Override
        public ContactUsFormSettings createFromParcel(Parcel in) {
            return new ContactUsFormSettings(in);
        }

        @Override
        public ContactUsFormSettings[] newArray(int size) {
            return new ContactUsFormSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor's read sequence call for call; any field added here must be read
        // at the same position there.
        final EnhancedParcel parcel = new EnhancedParcel(dest);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(domain);
        parcel.writeEnum(action);
        dest.writeString(confirmationText);
        dest.writeString(helpText);
        parcel.writeNullableBoolean(active);
        parcel.writeNullableBoolean(mobileEnabled);
        dest.writeTypedList(controlSettings);
        dest.writeString(soTypeCd);
        dest.writeString(soTypeDesc);
        parcel.writeEnum(function);
        // The int is autoboxed to fit the nullable-integer writer.
        parcel.writeNullableInteger(minDaysForRequest);
        dest.writeStringList(excludedProviders);
        dest.writeParcelable(contactReason, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public FormAction getAction() {
        return action;
    }

    public void setAction(FormAction action) {
        this.action = action;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    public void setConfirmationText(String confirmationText) {
        this.confirmationText = confirmationText;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * Returns null when the flag was never set or was parceled as null, so callers that unbox it
     * must handle that case.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(Boolean mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }

    public List<FormControlSetting> getControlSettings() {
        return controlSettings;
    }

    public void setControlSettings(
            List<FormControlSetting> controlSettings) {
        this.controlSettings = controlSettings;
    }

    public String getSoTypeCd() {
        return soTypeCd;
    }

    public void setSoTypeCd(String soTypeCd) {
        this.soTypeCd = soTypeCd;
    }

    public String getSoTypeDesc() {
        return soTypeDesc;
    }

    public void setSoTypeDesc(String soTypeDesc) {
        this.soTypeDesc = soTypeDesc;
    }

    public FunctionCode getFunction() {
        return function;
    }

    public void setFunction(FunctionCode function) {
        this.function = function;
    }

    public int getMinDaysForRequest() {
        return minDaysForRequest;
    }

    public void setMinDaysForRequest(int minDaysForRequest) {
        this.minDaysForRequest = minDaysForRequest;
    }

    public List<String> getExcludedProviders() {
        return excludedProviders;
    }

    public void setExcludedProviders(List<String> excludedProviders) {
        this.excludedProviders = excludedProviders;
    }

    public ContactReason getContactReason() {
        return contactReason;
    }

    public void setContactReason(ContactReason contactReason) {
        this.contactReason = contactReason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactUsFormSettings that = (ContactUsFormSettings) o;

        // The primitive minDaysForRequest is checked first with ==, the enums by identity, and the
        // lists with List.equals, which needs the same elements in the same order.
        return minDaysForRequest == that.minDaysForRequest &&
                Objects.equals(id, that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(domain, that.domain) &&
                action == that.action &&
                Objects.equals(confirmationText, that.confirmationText) &&
                Objects.equals(helpText, that.helpText) &&
                Objects.equals(active, that.active) &&
                Objects.equals(mobileEnabled, that.mobileEnabled) &&
                Objects.equals(controlSettings, that.controlSettings) &&
                Objects.equals(soTypeCd, that.soTypeCd) &&
                Objects.equals(soTypeDesc, that.soTypeDesc) &&
                function == that.function &&
                Objects.equals(excludedProviders, that.excludedProviders) &&
                Objects.equals(contactReason, that.contactReason);
    }

    @Override
    public int hashCode() {
        int result = Objects.hashCode(id);
        result = 31 * result + Objects.hashCode(title);
        result = 31 * result + Objects.hashCode(domain);
        result = 31 * result + Objects.hashCode(action);
        result = 31 * result + Objects.hashCode(confirmationText);
        result = 31 * result + Objects.hashCode(helpText);
        result = 31 * result + Objects.hashCode(active);
        result = 31 * result + Objects.hashCode(mobileEnabled);
        result = 31 * result + Objects.hashCode(controlSettings);
        result = 31 * result + Objects.hashCode(soTypeCd);
        result = 31 * result + Objects.hashCode(soTypeDesc);
        result = 31 * result + Objects.hashCode(function);
        // The int is added directly; for example, minDaysForRequest 3 adds 3 after the running
        // result is multiplied by 31.
        result = 31 * result + minDaysForRequest;
        result = 31 * result + Objects.hashCode(excludedProviders);
        result = 31 * result + Objects.hashCode(contactReason);
        return result;
    }
}
