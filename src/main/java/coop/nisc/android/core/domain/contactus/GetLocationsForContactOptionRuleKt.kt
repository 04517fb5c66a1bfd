/*
 * Exposes a package-internal fallback error string resource, using the generic account-loading
 * error text.
 */
@file:JvmName("GetLocationsForContactOptionRuleKt")

package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.R

internal val defaultErrorRes = R.string.account_error_loading_accounts_generic
