package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.listener.CoopDetailSelectedListener;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ListButtonContainer;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent;
import coop.nisc.android.core.viewmodel.fragment.CoopSearchByNameViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the UI for manually searching for a utility, using a utilities
 * search API to return a list of utilities based on the text entered by the user.
 * </p>
 * Activities that contain this fragment must implement {@link ButtonListener} and
 * {@link CoopDetailSelectedListener} interface to handle events appropriately.
 */
public class CoopSearchByNameFragment extends BaseDialogFragment {

    public static final String TAG = "manualServiceProviderSearchFragment";
    private static final String QUERY_TEXT = "queryText";

    EditText utilityNameEditText;
    ListButtonContainer utilityContainer;
    List<CoopDetail> items;
    ButtonListener buttonListener;
    String previousQuery;
    CoopDetailSelectedListener coopDetailSelectedListener;
    CoopSearchByNameViewModel viewModel;

    /**
     * Creates the view model on first use and caches it. It is scoped to this fragment, so later
     * calls return the same instance.
     */
    public CoopSearchByNameViewModel getViewModel() {
        if (viewModel == null) {
            CoopSearchByNameViewModel.Factory factory = new CoopSearchByNameViewModel.Factory();
            viewModel = new ViewModelProvider(this, factory).get(CoopSearchByNameViewModel.class);
        }
        return viewModel;
    }

    /**
     * Interface that any Activity that contains this fragment must implement to be notified of
     * button clicks. These buttons being utility not found button.
     */
    public interface ButtonListener {
        /**
         * Callback to notify parent activity that the utility not found button has been pressed.
         */
        void utilityNotFoundButtonPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // Casts the host activity, not the passed context. A host that lacks either interface
            // fails here at attach time instead of on the first click.
            buttonListener = (ButtonListener) getActivity();
            coopDetailSelectedListener = (CoopDetailSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ButtonListener and CoopDetailSelectedListener");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the typed query so onCreateView can put it back into the text field after
        // recreation.
        outState.putString(QUERY_TEXT, utilityNameEditText.getText().toString());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the results list hidden while the field is empty; onTextChanged makes it visible
        // again.
        if (utilityNameEditText.length() < 1) {
            utilityContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_manual_coop_search, container, false);

        // Setup Click Events
        view.findViewById(R.id.utility_not_found_btn).setOnClickListener(v -> {
            trackButtonClickWithPageData("Provider Not Found");
            buttonListener.utilityNotFoundButtonPressed();
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> requireActivity().finish());

        // Initialize List variables
        utilityNameEditText = view.findViewById(R.id.manual_search_utility_name);
        utilityContainer = view.findViewById(R.id.nearby_utility_btn_container);
        // Starting previousQuery empty makes the first non-empty text always send a query.
        items = null;
        previousQuery = "";

        // Keep the bottom padding of the root layout when handling edge to edge insets.
        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view);

        if (savedInstanceState != null) {
            // The restored text is set before the TextWatcher is added below, so restoring does
            // not start a new search.
            previousQuery = savedInstanceState.getString(QUERY_TEXT);
            utilityNameEditText.setText(previousQuery);

            // Make sure items are correctly rebound.
            bindItems();
        }

        utilityNameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // View should only refresh if text has been changed and is one or more characters
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the list and may query; emptying the field hides it
                // instead.
                if (utilityNameEditText.length() >= 1) {
                    utilityContainer.setVisibility(View.VISIBLE);
                    String query = utilityNameEditText.getText().toString();

                    // The match ignores case, so changing "Elec" to "elec" sends no new query.
                    // previousQuery only changes when a query is actually sent.
                    if (!previousQuery.equalsIgnoreCase(query)) {
                        getViewModel().queryCoops(query);
                        previousQuery = query;
                    }
                } else {        // When utilityNameEditText is empty, the list and list title should be hidden
                    utilityContainer.setVisibility(View.INVISIBLE);
                    if (items != null) items.clear();
                }
            }
        });


        // Setup Header Image
        ImageView headerImg = view.findViewById(R.id.header);
        headerImg.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.image_unavailable));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Observers use getViewLifecycleOwner, so they are registered only after the view exists.
        setupObservers();
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("welcome", "manualSearch");
    }

    private void setupObservers() {
        getViewModel().getLiveQueryTask().observe(getViewLifecycleOwner(), this::handleQueryEvent);
    }

    private void handleQueryEvent(BackgroundTaskEvent<List<CoopDetail>> backgroundTaskEvent) {
        // Started is a singleton and is compared by identity.
        if (backgroundTaskEvent == BackgroundTaskEvent.Started.INSTANCE) {
            utilityContainer.removeAllViews();
            utilityContainer.displayMessage(getString(R.string.welcome_btn_searching), true);
        } else if (backgroundTaskEvent instanceof BackgroundTaskEvent.Done) {
            // This local shadows the field. The field is replaced only by a non-empty result, so
            // an empty or null result keeps the old list and shows the no-providers message.
            List<CoopDetail> items = ((BackgroundTaskEvent.Done<List<CoopDetail>>) backgroundTaskEvent).getResult();
            utilityContainer.removeAllViews();

            if (items != null && !items.isEmpty()) {
                this.items = items;
                bindItems();
            } else {
                String message = getString(R.string.welcome_btn_no_service_providers);
                utilityContainer.displayMessage(message, true);
            }
        } else if (backgroundTaskEvent instanceof BackgroundTaskEvent.Error) {
            DisplayableException e = ((BackgroundTaskEvent.Error) backgroundTaskEvent).getE();
            utilityContainer.displayMessage(getString(e.getErrorRes()));
        }
    }

    /**
     * This is the processing data callback that will be called after the search service has
     * returned results.
     */
    void bindItems() {
        // The activity is null while detached; the buttons need it as their context.
        final Activity parent = getActivity();

        // If the UI doesn't exist just return
        if (parent == null) {
            return;
        }

        // Start with blank switchboard
        utilityContainer.removeAllViews();

        if (this.items != null) {
            final List<ListButton> listButtons = new ArrayList<>();

            for (final CoopDetail item : this.items) {
                // Create a list button for this provider
                ListButton utilityBtn =
                        new ListButton(parent);
                utilityBtn.setLeftText(item.getName());
                utilityBtn.setOnClickListener(view -> {
                    // Hide the keyboard
                    InputMethodManager imm =
                            (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before notifying the listener, so it does not stay over
                    // the next screen.
                    imm.hideSoftInputFromWindow(utilityNameEditText.getWindowToken(), 0);
                    trackEventWithPageData("providerSelected", item.getDomain());

                    // Notify the listener of the selected coop
                    coopDetailSelectedListener.coopDetailSelected(item);
                });
                listButtons.add(utilityBtn);
            }

            utilityContainer.addListButtons(listButtons, true);
        }
    }

    @Override
    public void onDetach() {
        // Drops the activity references so a detached fragment cannot call back into its old host.
        buttonListener = null;
        coopDetailSelectedListener = null;

        super.onDetach();
    }
}
