/*
 * Fills a bottom sheet's injected fields from the root Toothpick scope as it attaches, before the
 * superclass's onAttach runs.
 */
package coop.nisc.android.core.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import coop.nisc.android.core.dependencyinjection.Scopes;

import toothpick.Toothpick;

/**
 * Base of the app's bottom sheets: their {@code @Inject} fields are filled from the root scope when
 * they attach.
 */
public abstract class AbstractBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        // Injecting before super.onAttach sets the fields before onCreate or any later callback
        // can read them.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT));
        super.onAttach(context);
    }
}
