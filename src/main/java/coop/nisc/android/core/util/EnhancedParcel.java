/*
 * Wraps a Parcel and writes each value as one string or as one or two ints. Every read must
 * therefore come in the same order, and with the matching method, as its write.
 */
package coop.nisc.android.core.util;

import android.os.Parcel;

/** Writes and reads the values Parcel has no method for: enums (by name, null allowed), booleans and nullable Boolean/Integer. */
public final class EnhancedParcel {
    private final Parcel parcel;

    public EnhancedParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    public void writeEnum(Enum<?> value) {
        parcel.writeString(value == null ? null : value.name());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        String name = parcel.readString();
        // An unknown name makes Enum.valueOf throw IllegalArgumentException.
        return name == null ? null : Enum.valueOf(type, name);
    }

    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    /** Writes true, false or null (as -1). */
    public void writeNullableBoolean(Boolean value) {
        parcel.writeInt(value == null ? -1 : value ? 1 : 0);
    }

    public Boolean readNullableBoolean() {
        int value = parcel.readInt();
        // Any negative int reads as null, zero as false, and anything else as true.
        return value < 0 ? null : value != 0;
    }

    /** Writes a presence flag, then the value when present. */
    public void writeNullableInteger(Integer value) {
        parcel.writeInt(value == null ? 0 : 1);
        if (value != null) {
            parcel.writeInt(value);
        }
    }

    public Integer readNullableInteger() {
        // The flag is read first and, when it is nonzero, the next int is the value: 7 is written
        // as 1 then 7, and null as a lone 0.
        return parcel.readInt() == 0 ? null : parcel.readInt();
    }
}
