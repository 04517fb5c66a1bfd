package coop.nisc.android.core.util;

import javax.inject.Inject;

public final class UtilAccount {
    @Inject
    public UtilAccount() {
    }
}
