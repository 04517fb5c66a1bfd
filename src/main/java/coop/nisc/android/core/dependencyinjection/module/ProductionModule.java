/*
 * Toothpick module that binds LoggerConfig to one ProductionLoggerConfig per scope and fixes the
 * Cloud-named String to CloudEnvironment.PRODUCTION's address, which is read once when the module
 * is constructed.
 */
package coop.nisc.android.core.dependencyinjection.module;

import coop.nisc.android.core.annotation.Cloud;
import coop.nisc.android.core.log.LoggerConfig;
import coop.nisc.android.core.log.impl.ProductionLoggerConfig;
import coop.nisc.android.core.pojo.domain.CloudEnvironment;

import toothpick.config.Module;

public class ProductionModule extends Module {
    public ProductionModule() {
        bind(LoggerConfig.class).to(ProductionLoggerConfig.class).singletonInScope();
        bind(String.class).withName(Cloud.class).toInstance(CloudEnvironment.PRODUCTION.getAddress());
    }
}
