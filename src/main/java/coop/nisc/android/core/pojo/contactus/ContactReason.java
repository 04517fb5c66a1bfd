/*
 * Carries a contact-tracking type, a reason code, a description and a SystemOfRecord value, and
 * moves them through a Parcel as three strings followed by the enum written with EnhancedParcel.
 * ContactOption builds one of these lazily from its own tracking type and code, and
 * ContactUsFormSettings holds one as well. Equality and hashing cover all four fields.
 */
package coop.nisc.android.core.pojo.contactus;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.pojo.industry.SystemOfRecord;
import coop.nisc.android.core.util.EnhancedParcel;

import java.util.Objects;

public final class ContactReason implements Parcelable {

    private String contactTrackingType;
    private String contactTrackingReasonCode;
    /**
     * Starts as "" for the no-argument constructor; the parcel constructor overwrites it with
     * whatever was written, which may be null.
     */
    private String contactTrackingReasonDesc = "";
    private SystemOfRecord systemOfRecord;

    public ContactReason() {
    }

    /**
     * Reads in the same order writeToParcel writes: type, code, description, then the system of
     * record through an EnhancedParcel wrapping this same parcel.
     */
    ContactReason(Parcel in) {
        contactTrackingType = in.readString();
        contactTrackingReasonCode = in.readString();
        contactTrackingReasonDesc = in.readString();
        systemOfRecord = new EnhancedParcel(in).readEnum(SystemOfRecord.class);

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(contactTrackingType);
        parcel.writeString(contactTrackingReasonCode);
        parcel.writeString(contactTrackingReasonDesc);
        new EnhancedParcel(parcel).writeEnum(systemOfRecord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContactTrackingReasonCode() {
        return contactTrackingReasonCode;
    }

    public void setContactTrackingReasonCode(String contactTrackingReasonCode) {
        this.contactTrackingReasonCode = contactTrackingReasonCode;
    }

    public String getContactTrackingReasonDesc() {
        return contactTrackingReasonDesc;
    }

    public void setContactTrackingReasonDesc(String contactTrackingReasonDesc) {
        this.contactTrackingReasonDesc = contactTrackingReasonDesc;
    }

    public String getContactTrackingType() {
        return contactTrackingType;
    }

    public void setContactTrackingType(String contactTrackingType) {
        this.contactTrackingType = contactTrackingType;
    }

    public SystemOfRecord getSystemOfRecord() {
        return systemOfRecord;
    }

    public void setSystemOfRecord(SystemOfRecord systemOfRecord) {
        this.systemOfRecord = systemOfRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactReason contactReason = (ContactReason) o;

        // The enum is compared by identity, which is exact for enum constants; the strings use
        // null-safe Objects.equals.
        return Objects.equals(contactTrackingType,
                contactReason.contactTrackingType) &&
                Objects.equals(contactTrackingReasonCode,
                        contactReason.contactTrackingReasonCode) &&
                Objects.equals(contactTrackingReasonDesc,
                        contactReason.contactTrackingReasonDesc) &&
                systemOfRecord == contactReason.systemOfRecord;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with the multiply-by-31 step, so equal
        // reasons hash equally.
        int result = Objects.hashCode(contactTrackingType);
        result = 31 * result + Objects.hashCode(contactTrackingReasonCode);
        result = 31 * result + Objects.hashCode(contactTrackingReasonDesc);
        result = 31 * result + Objects.hashCode(systemOfRecord);
        return result;
    }

    public static final Creator<ContactReason> CREATOR = new Creator<ContactReason>() {
        @Override
        public ContactReason createFromParcel(Parcel in) {
            return new ContactReason(in);
        }

        @Override
        public ContactReason[] newArray(int size) {
            return new ContactReason[size];
        }
    };
}
