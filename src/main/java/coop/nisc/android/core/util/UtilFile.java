package coop.nisc.android.core.util;

import javax.inject.Inject;

public final class UtilFile {
    @Inject
    public UtilFile() {
    }
}
