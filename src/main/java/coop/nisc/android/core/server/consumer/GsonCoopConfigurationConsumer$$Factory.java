/*
 * Toothpick factory that builds a GsonCoopConfigurationConsumer from a GsonBuilder looked up in
 * the scope it is given. Both annotation flags are false and the target scope is the given scope,
 * so each createInstance call makes a new consumer.
 */
package coop.nisc.android.core.server.consumer;

import com.google.gson.GsonBuilder;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating instances of {@link GsonCoopConfigurationConsumer}. */
public final class GsonCoopConfigurationConsumer$$Factory
    implements Factory<GsonCoopConfigurationConsumer> {
  @Override
  public GsonCoopConfigurationConsumer createInstance(Scope scope) {

    // Each call registers adapters on whatever GsonBuilder the scope hands back.
    coop.nisc.android.core.server.consumer.GsonCoopConfigurationConsumer gsonCoopConfigurationConsumer =
        new coop.nisc.android.core.server.consumer.GsonCoopConfigurationConsumer(
            getTargetScope(scope).getInstance(GsonBuilder.class));
    return gsonCoopConfigurationConsumer;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
