/*
 * Bottom sheet listing service providers the user can switch to, with an entry for adding a new
 * one. The list comes from the arguments on first creation and from saved state after re-creation,
 * and is saved again each time state is saved. Picking a provider closes the sheet and logs into
 * it through ActivityHelper; the add entry closes it and opens WelcomeActivity. The sheet's window
 * width comes from a dimension resource.
 */
package coop.nisc.android.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.ui.activity.WelcomeActivity;
import coop.nisc.android.core.ui.adapter.ProviderAdapter;
import coop.nisc.android.core.util.ActivityHelper;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;

import java.util.List;

import javax.inject.Inject;

public class ServiceProviderBottomSheetDialogFragment extends AbstractBottomSheetDialogFragment {

    /**
     * Canonical class name, for use as a fragment tag.
     */
    public final static String TAG = ServiceProviderBottomSheetDialogFragment.class.getCanonicalName();
    private static final String OPTION_LIST_KEY = "optionListKey";

    private List<ServiceProvider> optionList;

    @Inject PreferenceManager preferenceManager;
    @Inject ServiceProviderContext serviceProviderContext;


    /**
     * Empty public constructor so the framework can re-create the fragment; data goes through
     * newInstance arguments.
     */
    public ServiceProviderBottomSheetDialogFragment() {
    }


    public static ServiceProviderBottomSheetDialogFragment newInstance(List<ServiceProvider> serviceProviders) {
        ServiceProviderBottomSheetDialogFragment fragment = new ServiceProviderBottomSheetDialogFragment();

        Bundle args = new Bundle();
        // Copied into an ArrayList because Bundle stores parcelable lists only in that type.
        args.putParcelableArrayList(OPTION_LIST_KEY, UtilCollection.toArrayList(serviceProviders));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a re-created sheet shows the list it last saved.
        if (savedInstanceState != null) {
            optionList = savedInstanceState.getParcelableArrayList(OPTION_LIST_KEY);
        } else {
            optionList = getArguments().getParcelableArrayList(OPTION_LIST_KEY);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(OPTION_LIST_KEY, UtilCollection.toArrayList(optionList));
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the width-limited dialog, themed with this fragment's theme.
        return new CustomWidthBottomSheetDialog(getActivity(), getTheme());
    }


    @Override
    public void setupDialog(final Dialog dialog, int style) {
        // 1. ensure we call super().setupDialog
        super.setupDialog(dialog, style);

        // 2. do our "setup"
        View contentView = View.inflate(getContext(), R.layout.fragment_service_provider_bottom_sheet, null);
        ListView providerList = contentView.findViewById(R.id.provider_list);
        // Pads the content so its bottom clears the system bars.
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(contentView);

        ProviderAdapter.Listener listener = new ProviderAdapter.Listener() {
            @Override
            public void onProviderSelected(ServiceProvider serviceProvider) {
                // Dismissed before the login starts, so the sheet does not linger over the next
                // screen.
                dismiss();
                ActivityHelper.loginToExistingServiceProvider(serviceProvider, serviceProviderContext, getContext());
            }
        };

        ProviderAdapter providerAdapter = new ProviderAdapter(
                getContext(),
                optionList,
                listener,
                preferenceManager
        );

        TextView addNewProviderView = contentView.findViewById(R.id.add_new_provider);

        // Removes the list's default divider lines between providers.
        providerList.setDivider(null);
        providerList.setAdapter(providerAdapter);

        dialog.setContentView(contentView);

        addNewProviderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startActivity(new Intent(getContext(), WelcomeActivity.class));
            }
        });
    }


    /**
     * Bottom sheet dialog whose window width is set from a resource once created.
     */
    private static class CustomWidthBottomSheetDialog extends BottomSheetDialog {

        CustomWidthBottomSheetDialog(@NonNull Context context, int theme) {
            super(context, theme);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Resolved for the current configuration, so screen sizes can supply different widths.
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);

            // A positive width is used as is; zero or less falls back to full width. Example: a
            // value of 600 gives a 600-pixel window, 0 gives MATCH_PARENT. Height always matches
            // the parent.
            getWindow().setLayout(
                    width >  0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }
}
