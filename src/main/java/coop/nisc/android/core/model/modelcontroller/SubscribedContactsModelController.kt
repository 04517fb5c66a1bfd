package coop.nisc.android.core.model.modelcontroller

import javax.inject.Inject

/**
 * The member's contacts subscribed to outage notices. The outage contact settings are given the
 * contacts when started, so they hold this controller without calling it.
 */
class SubscribedContactsModelController @Inject constructor()
