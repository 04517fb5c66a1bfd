/*
 * A dialog fragment that shows a service provider's name, first matching address, phone number and
 * logo so the user can confirm it. The host activity must implement the nested listener, which
 * gets the provider when the user confirms; cancelling finishes the activity. The provider comes
 * first from the activity's intent in onCreate, then from the fragment arguments or the saved
 * state in onActivityCreated, which binds the text. Logo loading runs through a view model whose
 * UI state is observed from onViewCreated and updates the logo and its progress view.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.utility.CoopAddress;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.formatter.URLSpanNoUnderline;
import coop.nisc.android.core.ui.state.ImageState;
import coop.nisc.android.core.ui.widget.ContentEmptyProgressView;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.fragment.ConfirmServiceProviderViewModel;

import java.util.List;

public class ConfirmServiceProviderFragment extends BaseDialogFragment {

    public static final String TAG = "confirmServiceProviderFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the provider and onActivityCreated reads
     * it back after recreation.
     */
    private static final String COOP_DETAIL = "coopDetail";

    private Button confirmBtn;
    private TextView coopName;
    private TextView address1;
    private TextView cityStateZip;
    private TextView phoneNumber;
    ImageView coopLogo;
    private ContentEmptyProgressView logoLoadingIndicator;
    ServiceProviderConfirmedListener serviceProviderConfirmedListener;
    ConfirmServiceProviderViewModel viewModel;
    CoopDetail coopDetail;

    /**
     * Callback the host activity must implement; onAttach enforces this by casting the activity.
     */
    public interface ServiceProviderConfirmedListener {
        void onServiceProviderConfirmed(final CoopDetail coopDetail);
    }

    /**
     * Built lazily so the factory gets whatever coopDetail holds at the first call, which is in
     * onViewCreated, after onCreate has read the intent. Later calls reuse the cached field, and
     * ViewModelProvider returns the instance already stored for this fragment rather than building
     * a new one.
     */
    private ConfirmServiceProviderViewModel getViewModel() {
        if (viewModel == null) {
            ConfirmServiceProviderViewModel.Factory factory = new ConfirmServiceProviderViewModel.Factory(coopDetail);
            viewModel = new ViewModelProvider(this, factory).get(ConfirmServiceProviderViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the activity, not the context passed in, so an activity that does not
        // implement the interface fails here at attach time rather than later on the confirm
        // click.
        try {
            serviceProviderConfirmedListener = (ServiceProviderConfirmedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ServiceProviderConfirmedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        // Get arguments from host activity.
        FragmentActivity activity = getActivity();
        // With no activity or intent, coopDetail stays unset here and is only filled in
        // onActivityCreated.
        if (activity == null) return;

        Intent intent = activity.getIntent();
        if (intent == null) return;

        coopDetail = intent.getParcelableExtra("coop.nisc.android.core.CoopDetail");
        // An intent that is present but lacks the provider extra is treated as a setup error and
        // stops the fragment at once.
        if (coopDetail == null) {
            throw new IllegalStateException("parameter configuration must not be null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_confirm_coop, container, false);
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);
        // Cancel closes the whole host activity instead of only dismissing the dialog.
        cancelBtn.setOnClickListener(v -> requireActivity().finish());

        confirmBtn = contentView.findViewById(R.id.coop_confirm_btn);
        // The analytics event is sent before the listener runs, so it is recorded even if the
        // listener moves away from this screen.
        confirmBtn.setOnClickListener(v -> {
            trackEventWithPageData("providerConfirmed", coopDetail.getDomain());
            serviceProviderConfirmedListener.onServiceProviderConfirmed(coopDetail);
        });

        coopName = contentView.findViewById(R.id.coop_confirm_name);
        address1 = contentView.findViewById(R.id.coop_confirm_address_1);
        cityStateZip = contentView.findViewById(R.id.coop_confirm_city_state_zip);
        phoneNumber = contentView.findViewById(R.id.coop_confirm_phone_number);
        coopLogo = contentView.findViewById(R.id.coop_confirm_coop_logo);
        logoLoadingIndicator = contentView.findViewById(R.id.logo_loading_indicator);

        ImageView header = contentView.findViewById(R.id.header);
        // The header always shows the unavailable image; only the logo view below changes with the
        // loaded state.
        header.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.image_unavailable));

        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Observing needs getViewLifecycleOwner, so it can only start once the view exists;
        // updates stop when the view is destroyed.
        setupObservers();
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("welcome", "confirmProvider");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start takes the provider from the arguments, and requireArguments throws if none
        // were set. A recreation takes the copy saved under COOP_DETAIL. Either way this replaces
        // the value read from the intent in onCreate.
        if (savedInstanceState == null) {
            final Bundle arguments = requireArguments();
            coopDetail = arguments.getParcelable("coop.nisc.android.core.CoopDetail");
        } else {
            coopDetail = savedInstanceState.getParcelable(COOP_DETAIL);
        }

        // The button is hidden here and shown again by updateViewWithConfiguration just below, so
        // it ends up visible once the data is bound.
        confirmBtn.setVisibility(View.INVISIBLE);
        updateViewWithConfiguration();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(COOP_DETAIL, coopDetail);
        super.onSaveInstanceState(outState);
    }

    private void setupObservers() {
        getViewModel().getLiveUiState().observe(getViewLifecycleOwner(),
                state -> bindCoopImageState(state.getCoopImageState()));
    }

    private void updateViewWithConfiguration() {
        confirmBtn.setVisibility(View.VISIBLE);
        bindData();
    }

    private void bindData() {
        coopName.setText(coopDetail.getName());
        StringBuilder cityStateZipString = new StringBuilder();

        List<CoopAddress> addressList = coopDetail.getAddressList();
        if (addressList != null) {
            // Only the first address of type 2 is shown.
            for (CoopAddress address : addressList) {
                if (address != null && 2 == address.getAddressType()) {
                    address1.setText(address.getAddressLine1());
                    String state = UtilString.emptyIfNull(address.getState());
                    cityStateZipString.append(address.getCity()).append(", ").append(state)
                            .append(cityStateZipString.charAt(cityStateZipString.length() - 1) != ' ' ? " " : "")
                            .append(UtilString.emptyIfNull(address.getZip()));

                    // Trims trailing commas and spaces so that missing parts leave no dangling ",
                    // ". The length check stops the loop once the builder is empty, so charAt is
                    // never called on an empty builder.
                    char lastChar = cityStateZipString.charAt(cityStateZipString.length() - 1);
                    while (lastChar == ',' || lastChar == ' ') {
                        cityStateZipString.deleteCharAt(cityStateZipString.length() - 1);
                        if (cityStateZipString.length() > 0) {
                            lastChar = cityStateZipString.charAt(cityStateZipString.length() - 1);
                        } else {
                            break;
                        }
                    }
                    cityStateZip.setText(cityStateZipString.toString());
                    // Stops after the first type-2 address. If none matches, the address views
                    // keep their layout text.
                    break;
                }
            }
        }

        if (!UtilString.isNullOrEmpty(coopDetail.getPhoneNumber())) {
            phoneNumber.setText(UtilString.formatPhoneNumber(coopDetail.getPhoneNumber()));
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            phoneNumber.setVisibility(View.INVISIBLE);
        }
        Linkify.addLinks(phoneNumber, Linkify.PHONE_NUMBERS);
        URLSpanNoUnderline span = new URLSpanNoUnderline();
        // Linkify can leave the text as a Spannable. When it does, a URLSpanNoUnderline is set
        // over the full length of the text.
        if (phoneNumber.getText() instanceof Spannable) {
            Spannable pText = (Spannable) phoneNumber.getText();
            pText.setSpan(span, 0, pText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void bindCoopImageState(final ImageState coopImageState) {
        // A state without image data leaves the logo views as they are.
        if (coopImageState == null) {
            return;
        }

        // Loading done with no bitmap falls back to the unavailable image. While loading, only the
        // progress view shows.
        if (coopImageState.getDoneLoading()) {
            logoLoadingIndicator.showContentView();
            if (coopImageState.getBitmap() != null) {
                coopLogo.setImageBitmap(coopImageState.getBitmap());
            } else {
                setDefaultLogo();
            }
        } else {
            logoLoadingIndicator.showProgressView();
        }
    }

    private void setDefaultLogo() {
        // The getContext check skips the fallback when the fragment is no longer attached.
        if (getContext() != null) {
            coopLogo.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.image_unavailable));
        }
    }

    @Override
    public void onDetach() {
        // Drops the reference to the activity so the fragment does not hold it after detaching.
        serviceProviderConfirmedListener = null;
        super.onDetach();
    }
}
