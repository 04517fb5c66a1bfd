package coop.nisc.android.core.util;

import android.os.Parcel;

/** Writes and reads the values Parcel has no method for: enums (by name, null allowed) and booleans. */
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
        return name == null ? null : Enum.valueOf(type, name);
    }

    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}
