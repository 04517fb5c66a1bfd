/*
 * The callback a utility search list uses to report the utility that was picked.
 */
package coop.nisc.android.core.listener;

import coop.nisc.android.core.pojo.utility.CoopDetail;

/**
 * Told which utility the user picked from a list of search results.
 */
public interface CoopDetailSelectedListener {
    void coopDetailSelected(CoopDetail coopDetail);
}
