/*
 * Holds the settings for one form control (its position, whether it is required, its type, label,
 * help text, choice options and a linked form field) and lets them be sorted, compared by value
 * and passed through an Android Parcel. Sorting uses only the order value, while equality and
 * hashing use all seven fields. The parcel constructor must read the fields in the same sequence
 * that writeToParcel writes them.
 */
package coop.nisc.android.core.pojo.contactus;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.EnhancedParcel;

import java.util.List;
import java.util.Objects;

public final class FormControlSetting implements Parcelable, Comparable<FormControlSetting> {

    /**
     * Position used by compareTo; it may be null, and null positions sort ahead of numbered ones.
     */
    private Integer order;
    private boolean required;
    private FormControlType controlType;
    private String label;
    private String helpText;
    private List<String> options;
    private IvueFormField ivueFormField;

    /**
     * Leaves every field unset (null references and required false) so the setters can fill them
     * one by one.
     */
    public FormControlSetting() {
    }

    @Override
    public int compareTo(FormControlSetting another) {
        if (another == null) {
            return 1;
        } else {
            if (order == null) {
                if (another.order == null) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return another.order == null ? 1 : order.compareTo(another.order);
            }
        }
    }

    public Integer getOrder() {
        return order;
    }


    public void setOrder(Integer order) {
        this.order = order;
    }


    public boolean getRequired() {
        return required;
    }


    public void setRequired(boolean required) {
        this.required = required;
    }


    public FormControlType getControlType() {
        return controlType;
    }


    public void setControlType(FormControlType controlType) {
        this.controlType = controlType;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public String getHelpText() {
        return helpText;
    }


    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }


    public List<String> getOptions() {
        return options;
    }


    public void setOptions(List<String> options) {
        this.options = options;
    }


    public IvueFormField getIvueFormField() {
        return ivueFormField;
    }


    public void setIvueFormField(IvueFormField ivueFormField) {
        this.ivueFormField = ivueFormField;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            FormControlSetting that = (FormControlSetting) o;
            // Compares every field, including the boxed order and the options list, with
            // null-aware equality; two null fields count as equal, and lists match element by
            // element in order.
            if (!Objects.equals(required, that.required)) {
                return false;
            }
            if (!Objects.equals(order, that.order)) {
                return false;
            }
            if (!Objects.equals(controlType, that.controlType)) {
                return false;
            }
            if (!Objects.equals(label, that.label)) {
                return false;
            }
            if (!Objects.equals(helpText, that.helpText)) {
                return false;
            }
            if (!Objects.equals(options, that.options)) {
                return false;
            }
            return Objects.equals(ivueFormField, that.ivueFormField);
        }
    }

    @Override
    public int hashCode() {
        // Mixes the same seven fields that equals compares, multiplying by 31 at each step, so
        // equal settings yield equal hashes; a null field contributes 0.
        int result = Objects.hashCode(order);
        result = 31 * result + Boolean.hashCode(required);
        result = 31 * result + Objects.hashCode(controlType);
        result = 31 * result + Objects.hashCode(label);
        result = 31 * result + Objects.hashCode(helpText);
        result = 31 * result + Objects.hashCode(options);
        result = 31 * result + Objects.hashCode(ivueFormField);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    /**
     * Rebuilds a setting by reading nullable order, required flag, control type, label, help text,
     * options and linked field in exactly the order writeToParcel wrote them; changing one side
     * without the other shifts every later read.
     */
    FormControlSetting(Parcel in) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(in);
        this.order = enhancedParcel.readNullableInteger();
        this.required = enhancedParcel.readBoolean();
        this.controlType = enhancedParcel.readEnum(FormControlType.class);
        this.label = in.readString();
        this.helpText = in.readString();
        this.options = in.createStringArrayList();
        this.ivueFormField = enhancedParcel.readEnum(IvueFormField.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(dest);
        // This write sequence is the contract the parcel constructor reads back, so a new field
        // has to be added at the same position in both methods.
        enhancedParcel.writeNullableInteger(this.order);
        enhancedParcel.writeBoolean(this.required);
        enhancedParcel.writeEnum(this.controlType);
        dest.writeString(this.label);
        dest.writeString(this.helpText);
        dest.writeStringList(this.options);
        enhancedParcel.writeEnum(this.ivueFormField);
    }

    /**
     * Required by the Parcelable machinery to recreate single settings and arrays of them from a
     * parcel.
     */
    public static final Creator<FormControlSetting> CREATOR = new Creator<FormControlSetting>() {
        @Override
        public FormControlSetting createFromParcel(Parcel source) {
            return new FormControlSetting(source);
        }

        @Override
        public FormControlSetting[] newArray(int size) {
            return new FormControlSetting[size];
        }
    };
}
