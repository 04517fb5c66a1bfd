package coop.nisc.android.core.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings;
import coop.nisc.android.core.ui.widget.TermsAndConditionsView;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen, non-cancelable terms dialog. The user can leave only through Accept or Decline, and
 * both hand the full list to the listener.
 */
public class TermsAndConditionsDialogFragment extends BaseFullScreenDialogFragment {

    public static final String TAG = "TermsAndConditionsDialogFragment";

    private static final String TERMS_AND_CONDITIONS = "termsAndConditions";
    private TextView titleView;
    private LinearLayout termsAndConditionsView;

    private ArrayList<TermsAndConditionsSettings> termsAndConditions;
    private OnTermsAndConditionsButtonClickedListener buttonListener;


    /**
     * Create and initialize a new instance of TermsAndConditionsDialogFragment with the given TermsAndConditionsSettings
     * @param termsConditionsSettings the input terms and conditions settings to present
     * @return An initialized instance of a TermsAndConditionsDialogFragment
     */
    public static TermsAndConditionsDialogFragment newInstance(TermsAndConditionsSettings termsConditionsSettings) {
        // A single item is wrapped into a list. With one item the header shows that item's own
        // title.
        return newInstance(Collections.singletonList(termsConditionsSettings));
    }

    /**
     * Create and initialize a new instance of TermsAndConditionsDialogFragment with the given collection
     * of TermsAndConditionsSettings
     * @param settings the input terms and conditions settings to present
     * @return An initialized instance of a TermsAndConditionsDialogFragment
     */
    public static TermsAndConditionsDialogFragment newInstance(Collection<TermsAndConditionsSettings> settings) {
        Bundle arguments = new Bundle();
        // Copied to an ArrayList because Bundle stores parcelable lists only in that form.
        arguments.putParcelableArrayList(TERMS_AND_CONDITIONS, UtilCollection.toArrayList(settings));

        TermsAndConditionsDialogFragment dialogFragment = new TermsAndConditionsDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public View onCreateContentView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_conditions_dialog, container,false);
        titleView = view.findViewById(R.id.top_level_terms_title);
        termsAndConditionsView = view.findViewById(R.id.terms);

        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view.findViewById(R.id.button_container));

        Button closeButton = view.findViewById(R.id.btn_accept);
        closeButton.setOnClickListener(v -> doAcceptAction());

        Button decline = view.findViewById(R.id.btn_decline);
        decline.setOnClickListener(v -> doDeclineAction());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Turns off back-press and outside-touch dismissal so the user must answer with a button.
        setCancelable(false);
        // After recreation the saved list takes precedence over the arguments.
        if (savedInstanceState != null) {
            termsAndConditions = savedInstanceState.getParcelableArrayList(TERMS_AND_CONDITIONS);
        } else {
            termsAndConditions = getArguments().getParcelableArrayList(TERMS_AND_CONDITIONS);
        }

        bindTermsAndConditions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(TERMS_AND_CONDITIONS, termsAndConditions);
    }

    /**
     * A listener must be set through setOnTermsAndConditionsButtonClickedListener before either
     * button is pressed, or this throws IllegalStateException. The listener is not kept in the
     * saved state, so it must be set again after the fragment is recreated.
     */
    void doAcceptAction() {
        if (buttonListener != null) {
            buttonListener.onAcceptBtnClicked(termsAndConditions);
        } else {
            throw new IllegalStateException("There is no OnTermsAndConditionsButtonClickedListener available to handle the 'Accept' button click!");
        }
    }

   void doDeclineAction() {
        if (buttonListener != null) {
            buttonListener.onDeclineBtnClicked(termsAndConditions);
        } else {
            throw new IllegalStateException("There is no OnTermsAndConditionsButtonClickedListener available to handle the 'Decline' button click!");
        }
    }

    public void setOnTermsAndConditionsButtonClickedListener(OnTermsAndConditionsButtonClickedListener listener) {
        buttonListener = listener;
    }

    private void bindTermsAndConditions() {
        // Clears earlier views so binding again does not add duplicates.
        termsAndConditionsView.removeAllViews();

        for (TermsAndConditionsSettings settings : termsAndConditions) {

            // With one item the header shows that item's title and the item view omits it. With
            // several, the header shows the generic title and each item shows its own. An empty
            // list adds no views and leaves the header text from the layout.
            boolean showTitle = termsAndConditions.size() > 1;
            if (!showTitle) {
                String title = termsAndConditions.get(0).getTitle();
                titleView.setText(title);
            } else {
                titleView.setText(R.string.terms_and_conditions_title);
            }


            termsAndConditionsView.addView(new TermsAndConditionsView(settings, showTitle, getContext()));
        }
    }

    /**
     * Interface for handling actions based on which button is clicked in
     * {@link TermsAndConditionsDialogFragment}
     */
    public interface OnTermsAndConditionsButtonClickedListener {
        /**
         * Handle the terms and conditions Accept button click based on the provided collection
         * of TermsAndConditionsSettings.
         * @param settings the input terms and conditions settings to present
         */
        void onAcceptBtnClicked(List<TermsAndConditionsSettings> settings);

        /**
         * Handle the terms and conditions Decline button click based on the provided collection
         * of settings.
         * @param settings the input terms and conditions settings to present
         */
        void onDeclineBtnClicked(List<TermsAndConditionsSettings> settings);
    }

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }

}
