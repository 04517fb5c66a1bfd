/*
 * Implementations receive the screen itself, so the one-time work can reach its views and
 * services.
 */
package coop.nisc.android.core.ui.activity;

/**
 * Work to do once for a view of a screen, the first time the screen is created (not again when it
 * is recreated).
 */
public interface OnFirstCreationListener {
    void onFirstCreation(BaseActivity activity);
}
