package coop.nisc.android.core.buildinformation;

public enum ProductFlavor {
    PRODUCTION
}
