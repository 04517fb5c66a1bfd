package coop.nisc.android.core.buildinformation;

public enum BuildType {
    DEBUG,
    RELEASE
}
