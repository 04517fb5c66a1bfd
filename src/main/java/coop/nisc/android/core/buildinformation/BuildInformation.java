/*
 * Immutable record of build facts that can be passed between Android components as a Parcelable.
 * The obtain factory builds it by combining the installed package's version data with public
 * static fields read by reflection from a BuildConfig class the caller supplies. Every lookup that
 * fails falls back to a default instead of throwing, so obtain always returns an object. The
 * fallbacks are "UNKNOWN" for missing or empty strings, -1 for the version code, RELEASE for the
 * build type, false for crash reporting, and the string "null" for the branch. writeToParcel and
 * the Parcel constructor must move the fields in the same order, because a Parcel is read back in
 * the same order it was written.
 */
package coop.nisc.android.core.buildinformation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import coop.nisc.android.core.util.EnhancedParcel;
import coop.nisc.android.core.util.UtilString;

import java.lang.reflect.Field;

/**
 * Value object that collects and provides access to important build-time information.
 */
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public final class BuildInformation implements Parcelable {
    ///
    /// Constants
    ///

    private static final String TAG = BuildInformation.class.getSimpleName();
    // Placeholder returned for version name, revision and build time when the lookup fails or
    // yields an empty string.
    private static final String UNKNOWN = "UNKNOWN";

    ///
    /// Variables
    ///

    private final String versionName;
    private final int versionCode;
    private final String revision;
    private final String buildTime;
    private final BuildType buildType;
    private final ProductFlavor productFlavor;
    private final boolean crashReportingEnabled;
    private final String gitBranchName;

    ///
    /// Constructors and Initialization
    ///

    public BuildInformation(String versionName, int versionCode, String revision, String buildTime,
                            BuildType buildType, ProductFlavor productFlavor, boolean crashReportingEnabled,
                            String gitBranchName) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.revision = revision;
        this.buildTime = buildTime;
        this.buildType = buildType;
        this.productFlavor = productFlavor;
        this.crashReportingEnabled = crashReportingEnabled;
        this.gitBranchName = gitBranchName;
    }

    // Used by CREATOR. EnhancedParcel wraps the same Parcel, so its reads and the direct reads
    // advance one shared position. The sequence must therefore match writeToParcel exactly;
    // reordering a line would misread every field after it.
    BuildInformation(Parcel source) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(source);
        versionName = source.readString();
        versionCode = source.readInt();
        revision = source.readString();
        buildTime = source.readString();
        buildType = (BuildType) enhancedParcel.readEnum(BuildType.class);
        productFlavor = (ProductFlavor) enhancedParcel.readEnum(ProductFlavor.class);
        crashReportingEnabled = enhancedParcel.readBoolean();
        gitBranchName = source.readString();
    }

    public static BuildInformation obtain(Context context, Class<?> buildConfigClass, ProductFlavor productFlavor) {
        // Stays null if the package lookup fails, and the version getters below turn that null
        // into their defaults.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error looking up package information for our own application!", e);
        }

        return new BuildInformation(
                getVersionName(packageInfo),
                getVersionCode(packageInfo),
                getRevision(buildConfigClass),
                getBuildTime(buildConfigClass),
                getBuildType(buildConfigClass),
                productFlavor,
                getCrashReportingEnabled(buildConfigClass),
                getGitBranch(buildConfigClass));
    }

    ///
    /// Interface Methods
    ///

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout that the Parcel constructor reads back. Adding
        // or moving a field requires the same change in both places.
        EnhancedParcel enhancedParcel = new EnhancedParcel(dest);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(revision);
        dest.writeString(buildTime);
        enhancedParcel.writeEnum(buildType);
        enhancedParcel.writeEnum(productFlavor);
        enhancedParcel.writeBoolean(crashReportingEnabled);
        dest.writeString(gitBranchName);
    }

    ///
    /// Public Methods
    ///

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    ///
    /// Getters and Setters
    ///

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getRevision() {
        return revision;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public ProductFlavor getProductFlavor() {
        return productFlavor;
    }

    public boolean isCrashReportingEnabled() {
        return crashReportingEnabled;
    }

    public String getGitBranchName() {
        return gitBranchName;
    }

    @Override
    public String toString() {
        return "BuildInformation{" +
                "versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", revision='" + revision + '\'' +
                ", buildTime='" + buildTime + '\'' +
                ", buildType=" + buildType +
                ", productFlavor=" + productFlavor +
                ", crashReportingEnabled=" + crashReportingEnabled +
                ", gitBranchName='" + gitBranchName + '\'' +
                '}';
    }

    ///
    /// Private Methods
    ///

    private static String getVersionName(PackageInfo packageInfo) {
        // A missing PackageInfo and an empty versionName both yield UNKNOWN.
        String versionName = packageInfo != null ? packageInfo.versionName : null;
        return UtilString.isNullOrEmpty(versionName) ? UNKNOWN : versionName;
    }

    private static int getVersionCode(PackageInfo packageInfo) {
        // -1 marks that the package lookup failed, since obtain passes null in that case.
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    /**
     * Indicator of a build being a <i>debug</i> or <i>release</i> build based on the boolean
     * {@code BuildConfig.DEBUG} field. Defaults to returning <i>release</i> if any error occurs
     * during lookup.
     *
     * @return A build type
     */
    private static BuildType getBuildType(Class<?> buildConfigClass) {
        BuildType buildType = BuildType.RELEASE;
        try {
            // getField finds only public fields. The field is static, so getBoolean(null) needs no
            // instance. A missing or non-boolean DEBUG field lands in the catch and keeps RELEASE.
            Field field = buildConfigClass.getField("DEBUG");
            boolean isDebug = field.getBoolean(null);
            buildType = isDebug ? BuildType.DEBUG : BuildType.RELEASE;
        } catch (Exception e) {
            Log.e(TAG, "Error determining build type, defaulting to release", e);
        }
        return buildType;
    }

    /**
     * Fetches the revision from the BuildConfig.GIT_SHA field.
     *
     * @return The revision injected in this installation of the app
     */
    private static String getRevision(Class<?> buildConfigClass) {
        String revision = null;
        try {
            Field gitShaField = buildConfigClass.getField("GIT_SHA");
            // A missing field or a non-String value throws. The exception is swallowed and
            // revision stays null, which the return maps to UNKNOWN.
            revision = (String) gitShaField.get(null);
        } catch (Exception e) {
            // Ignored
        }
        return UtilString.isNullOrEmpty(revision) ? UNKNOWN : revision;
    }

    private static String getBuildTime(Class<?> buildConfigClass) {
        String buildTime = null;
        try {
            Field buildTimeField = buildConfigClass.getField("BUILD_TIME");
            buildTime = (String) buildTimeField.get(null);
        } catch (Exception e) {
            // Ignored
        }
        // An empty or missing BUILD_TIME both become UNKNOWN.
        return UtilString.isNullOrEmpty(buildTime) ? UNKNOWN : buildTime;
    }

    private static boolean getCrashReportingEnabled(Class<?> buildConfigClass) {
        try {
            Field buildTimeField = buildConfigClass.getField("CRASH_REPORTING_ENABLED");
            // Any reflection failure, such as a missing field or a wrong type, reports crash
            // reporting as disabled.
            return buildTimeField.getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    private static String getGitBranch(Class<?> buildConfigClass) {
        try {
            Field buildTimeField = buildConfigClass.getField("GIT_BRANCH_NAME");
            // A present but null field returns null. A lookup failure returns the literal string
            // "null", so callers cannot tell the two cases apart through getGitBranchName.
            return (String) buildTimeField.get(null);
        } catch (Exception e) {
            return "null";
        }
    }

    public enum BuildType {
        DEBUG,
        RELEASE
    }

    public enum ProductFlavor {
        DEVELOPMENT,
        PRODUCTION
    }

    // Android's Parcelable contract requires this public static CREATOR field to rebuild instances
    // from a Parcel.
    public static final Parcelable.Creator<BuildInformation> CREATOR = new Parcelable.Creator<BuildInformation>() {
        public BuildInformation createFromParcel(Parcel source) {
            return new BuildInformation(source);
        }

        public BuildInformation[] newArray(int size) {
            return new BuildInformation[size];
        }
    };
}
