/*
 * Static builder of explicit intents aimed at NotificationService; the private constructor keeps
 * it from being instantiated.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.content.Intent;

import coop.nisc.android.core.intent.IntentAction;
import coop.nisc.android.core.intent.IntentExtra;
import coop.nisc.android.core.server.service.NotificationService;

/**
 * Builds the intents that start the app's background work.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * The work that fetches the member's new notifications and stores them; forceRefetch goes
     * along as an extra.
     */
    public static Intent getPullNotificationIntent(Context context, boolean forceRefetch) {
        // The intent is built but not started; the caller still has to start it.
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(IntentAction.ACTION_GET_NOTIFICATIONS);
        intent.putExtra(IntentExtra.FORCE_NOTIFICATION_REFETCH, forceRefetch);
        return intent;
    }
}
