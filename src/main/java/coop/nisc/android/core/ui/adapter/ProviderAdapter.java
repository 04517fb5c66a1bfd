/*
 * An ArrayAdapter over service providers that inflates or reuses a row, shows a display name for
 * the provider and forwards a row click to the Listener passed in. The name is read from the
 * shared-preferences file that PreferenceManager names for that provider. It is read again on
 * every getView, so it shows whatever was last saved there.
 */
package coop.nisc.android.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.preference.PreferenceManager;

import java.util.List;

/**
 * The utilities the member has used, by the name stored in each one's preferences ("coopName"),
 * else by domain; a tap hands the utility to the {@link Listener}.
 */
public class ProviderAdapter extends ArrayAdapter<ServiceProvider> {

    public interface Listener {
        void onProviderSelected(ServiceProvider serviceProvider);
    }

    /**
     * Called on every row click without a null check, so it must be non-null.
     */
    private final Listener listener;

    public ProviderAdapter(Context context, List<ServiceProvider> providers, Listener listener,
                           PreferenceManager preferenceManager) {
        super(context, R.layout.provider_list_item, providers);
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A non-null convertView is reused, so its text and click listener are overwritten below
        // for the new position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.provider_list_item, parent, false);
        ServiceProvider serviceProvider = getItem(position);
        TextView name = view.findViewById(R.id.provider_name);
        name.setText(getName(serviceProvider));
        // The lambda captures this position's provider, so a reused row reports the provider it
        // now shows.
        view.setOnClickListener(v -> listener.onProviderSelected(serviceProvider));
        return view;
    }

    private String getName(ServiceProvider serviceProvider) {
        // Opens the preferences file named for this provider in private mode and reads its stored
        // name, defaulting to null.
        String name = getContext().getSharedPreferences(PreferenceManager.getPreferencesFilename(serviceProvider),
                Context.MODE_PRIVATE).getString("coopName", null);
        // A missing or empty stored name falls back to the provider's domain.
        return name == null || name.isEmpty() ? serviceProvider.getDomain() : name;
    }
}
