/*
 * Full-screen dialog that asks whether to stop receiving paper bills and hands the answer to a
 * view model. The prompt value and a flag come from the arguments: the prompt sets the switch's
 * starting position, and the flag decides whether leaving without saving still sends a null
 * answer. Save sends the inverse of the switch, and every way of closing ends in onDismiss, which
 * tells the optional listener.
 */
package coop.nisc.android.core.ui.dialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import coop.nisc.android.core.R;
import coop.nisc.android.core.listener.DialogListener;
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.util.UtilEdgeToEdgeKt;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.viewmodel.fragment.HomeScreenPaperlessBillingViewModel;

public class PaperlessBillingDialogFragment extends BaseFullScreenDialogFragment {

    private static final String PAPER_BILLS_PROMPT_KEY = "paperBillsPrompt";
    private static final String SEND_RESPONSE_ON_CANCEL_KEY = "sendResponseOnCancel";

    private HomeScreenPaperlessBillingViewModel viewModel;
    private PaperBillsPrompt paperBillsPrompt;
    /**
     * When true, Cancel and a back-press cancel both send a null choice, so an observer can tell
     * "closed without choosing" from a real answer.
     */
    boolean sendResponseOnCancel;
    /**
     * Only one listener is kept; a second addListener call replaces the first.
     */
    private DialogListener dialogListener;

    public static PaperlessBillingDialogFragment newInstance(PaperBillsPrompt paperBillsPrompt, boolean sendResponseOnCancel) {
        Bundle args = new Bundle();
        args.putSerializable(PAPER_BILLS_PROMPT_KEY, paperBillsPrompt);
        args.putBoolean(SEND_RESPONSE_ON_CANCEL_KEY, sendResponseOnCancel);
        PaperlessBillingDialogFragment fragment = new PaperlessBillingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created lazily and scoped to this fragment, so repeated calls return the same instance for
     * the fragment's life.
     */
    private HomeScreenPaperlessBillingViewModel getViewModel() {
        if (viewModel == null) {
            HomeScreenPaperlessBillingViewModel.Factory factory = new HomeScreenPaperlessBillingViewModel.Factory();
            viewModel = new ViewModelProvider(this, factory).get(HomeScreenPaperlessBillingViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was made without newInstance.
        paperBillsPrompt = (PaperBillsPrompt) requireArguments().getSerializable(PAPER_BILLS_PROMPT_KEY);
        sendResponseOnCancel = requireArguments().getBoolean(SEND_RESPONSE_ON_CANCEL_KEY);
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paperless_billing_layout, container, false);

        // The host must be a BaseActivity, or this cast throws.
        String paperlessBillingCustomMessage =  ((BaseActivity) requireActivity())
                .getCoopSettings()
                .getPaperBillsCustomMessage();

        // A null or empty custom message keeps the description text from the layout.
        if (!UtilString.isNullOrEmpty(paperlessBillingCustomMessage)) {
            TextView paperlessDescription = view.findViewById(R.id.paperless_description);
            paperlessDescription.setText(paperlessBillingCustomMessage);
        }

        Switch activateSwitch = view.findViewById(R.id.activate_switch);

        Button cancelButton = view.findViewById(R.id.paperless_cancel);
        Button saveButton = view.findViewById(R.id.paperless_save);

        UtilEdgeToEdgeKt.setupToHandleBottomPaddingInsets(view.findViewById(R.id.paperless_note));

        // Set the switch color when it is checked or not
        activateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener is registered before setChecked, so setting the default tints the thumb
            // too, as long as it changes the switch's state.
            int color;
            if (isChecked) {
                color = ResourcesCompat.getColor(requireContext().getResources(), R.color.paperless_bill_color, null);
            } else {
                color = ResourcesCompat.getColor(requireContext().getResources(), R.color.paperless_bill_gray, null);
            }

            // MULTIPLY blends the color into the thumb drawable, not replacing it.
            activateSwitch.getThumbDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        });

        // Set the default switch off/on based on the present setting
        activateSwitch.setChecked(getDefaultSwitchValue());

        cancelButton.setOnClickListener(v -> {
            if (sendResponseOnCancel) {
                // Null means no choice was made; without the flag Cancel sends nothing at all.
                getViewModel().setPaperBillChoice(null);
            }

            dismiss();
        });

        saveButton.setOnClickListener(v -> {
            // Inverted because the switch means "go paperless": on sends false for paper bills,
            // off sends true.
            getViewModel().setPaperBillChoice(!activateSwitch.isChecked());

            dismiss();
        });

        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back-press or an outside touch lands here, not on the Cancel button path, because
        // dismiss() does not cancel; each way sends null at most once.
        if (sendResponseOnCancel) {
            getViewModel().setPaperBillChoice(null);
        }

        super.onCancel(dialog);
    }

    public void addListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs after Save, Cancel and cancel alike, so the listener hears every close.
        super.onDismiss(dialog);

        if (dialogListener != null) {
            dialogListener.handleClose();
        }
    }

    private boolean getDefaultSwitchValue() {
        // Only the three "_OFF" prompts start the switch on; any other value, or null, starts it
        // off. Example: FIRST_LOGIN_OFF gives true.
        return PaperBillsPrompt.AUTO_OFF.equals(paperBillsPrompt)
                || PaperBillsPrompt.EVERY_LOGIN_OFF.equals(paperBillsPrompt)
                || PaperBillsPrompt.FIRST_LOGIN_OFF.equals(paperBillsPrompt);
    }

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }
}
