/*
 * Stores the current service provider as two preference strings, its domain and the name of its
 * cloud environment, plus a JSON list of every provider that has been made current. getCurrent
 * rebuilds the provider only when both strings are present, and the other getters derive from it.
 * setCurrent writes the pair and the grown list in one commit, while clearCurrent removes only the
 * pair. A separate boolean flag feeds isNegril next to the domain check.
 */
package coop.nisc.android.core;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.dependencyinjection.provider.GlobalPreferencesProvider;
import coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider;
import coop.nisc.android.core.pojo.domain.CloudEnvironment;
import coop.nisc.android.core.pojo.utility.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The utility (service provider) the app is working for, and the ones chosen before. Both are
 * kept in the global preferences, so every instance sees the same choice.
 */
public class ServiceProviderContext {
    /**
     * NEGRIL serves both as the domain value that isNegril compares against and as the key of the
     * boolean flag.
     */
    private static final String CURRENT_DOMAIN = "currentServiceProviderDomain";
    private static final String CURRENT_CLOUD = "currentServiceProviderCloud";
    private static final String AVAILABLE = "availableServiceProviders";
    private static final String NEGRIL = "negril";

    private final GlobalPreferencesProvider globalPreferencesProvider;
    private final SelectedCloudProvider selectedCloudProvider;

    @Inject
    public ServiceProviderContext(GlobalPreferencesProvider globalPreferencesProvider,
                                  SelectedCloudProvider selectedCloudProvider) {
        this.globalPreferencesProvider = globalPreferencesProvider;
        this.selectedCloudProvider = selectedCloudProvider;
    }

    public ServiceProvider getCurrent() {
        SharedPreferences preferences = globalPreferencesProvider.get();
        String domain = preferences.getString(CURRENT_DOMAIN, null);
        String cloud = preferences.getString(CURRENT_CLOUD, null);
        // If either key is missing, as after clearCurrent or before any setCurrent, there is no
        // current provider, so every caller of getCurrent must handle null.
        if (domain == null || cloud == null) {
            return null;
        }
        // valueOf throws IllegalArgumentException when the stored name matches no CloudEnvironment
        // constant.
        return new ServiceProvider(domain, CloudEnvironment.valueOf(cloud));
    }

    public String getCurrentDomain() {
        ServiceProvider current = getCurrent();
        return current == null ? null : current.getDomain();
    }

    public boolean hasCurrentServiceProvider() {
        return getCurrent() != null;
    }

    /** True for the "negril" utility, or after {@link #setNegril} marked the member signing in. */
    public boolean isNegril() {
        // The flag is read only when the domain does not match, and setCurrent and clearCurrent
        // leave it untouched, so it stays set until setNegril(false).
        return NEGRIL.equals(getCurrentDomain()) || globalPreferencesProvider.get().getBoolean(NEGRIL, false);
    }

    public void setNegril(boolean negril) {
        // apply writes to disk asynchronously, unlike the commit calls below, but readers see the
        // new value in memory at once.
        globalPreferencesProvider.get().edit().putBoolean(NEGRIL, negril).apply();
    }

    /** The current provider's cloud, or the selected cloud while none is chosen. */
    public CloudEnvironment getCurrentCloud() {
        ServiceProvider current = getCurrent();
        return current != null ? current.getCloudEnvironment()
                : CloudEnvironment.fromAddress(selectedCloudProvider.get());
    }

    /** Makes the domain on the selected cloud the current provider. */
    public void setCurrent(String domain) {
        setCurrent(new ServiceProvider(domain, CloudEnvironment.fromAddress(selectedCloudProvider.get())));
    }

    public void setCurrent(ServiceProvider serviceProvider) {
        List<ServiceProvider> available = getAvailable();
        // contains relies on ServiceProvider's equals, so a provider already in the list is not
        // added twice and keeps its first position.
        if (!available.contains(serviceProvider)) {
            available.add(serviceProvider);
        }
        // One editor writes the domain, the cloud and the list together, so readers never see a
        // new domain paired with an old cloud. commit writes synchronously before it returns.
        globalPreferencesProvider.get().edit()
                .putString(CURRENT_DOMAIN, serviceProvider.getDomain())
                .putString(CURRENT_CLOUD, serviceProvider.getCloudEnvironment().name())
                .putString(AVAILABLE, new Gson().toJson(available))
                .commit();
    }

    public void clearCurrent() {
        // The available list is left as it is, so cleared providers still come back from
        // getAvailable.
        globalPreferencesProvider.get().edit().remove(CURRENT_DOMAIN).remove(CURRENT_CLOUD).commit();
    }

    /** Every provider that has been current, oldest first. */
    public List<ServiceProvider> getAvailable() {
        String json = globalPreferencesProvider.get().getString(AVAILABLE, null);
        // The JSON is parsed again on every call, so callers get a new list, and changes to it are
        // stored only through setCurrent. If nothing is stored, or the JSON parses to null, the
        // result is an empty list.
        List<ServiceProvider> available = json == null ? null
                : new Gson().fromJson(json, new TypeToken<List<ServiceProvider>>() { }.getType());
        return available == null ? new ArrayList<>() : available;
    }
}
