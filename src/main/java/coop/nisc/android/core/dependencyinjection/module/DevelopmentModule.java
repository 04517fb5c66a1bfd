/*
 * Toothpick module that makes the String named by the Cloud annotation come from
 * SelectedCloudProvider instead of a fixed address.
 */
package coop.nisc.android.core.dependencyinjection.module;

import coop.nisc.android.core.annotation.Cloud;
import coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider;

import toothpick.config.Module;

public class DevelopmentModule extends Module {
    public DevelopmentModule() {
        bind(String.class).withName(Cloud.class).toProvider(SelectedCloudProvider.class);
    }
}
