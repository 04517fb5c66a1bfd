/*
 * Parses server responses into a CoopConfiguration or a permission list using one Gson built at
 * injection time. The constructor adds the CoopConfiguration deserializer to the injected builder,
 * so every configuration read here goes through it. Permission parsing uses the same Gson, so the
 * adapters registered on the builder apply there too.
 */
package coop.nisc.android.core.server.consumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import coop.nisc.android.core.pojo.permissions.Permission;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.server.adapter.CoopConfigurationDeserializer;
import coop.nisc.android.core.util.UtilObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class GsonCoopConfigurationConsumer implements CoopConfigurationConsumer {

    private final Gson gson;

    @Inject
    public GsonCoopConfigurationConsumer(GsonBuilder gsonBuilder) {
        // The deserializer is constructed, and runs create() on the builder, before
        // registerTypeAdapter for CoopConfiguration is invoked. That ordering keeps the
        // deserializer's inner Gson from recursing into itself.
        gson = gsonBuilder
                .registerTypeAdapter(CoopConfiguration.class, new CoopConfigurationDeserializer(gsonBuilder))
                .create();
    }

    @Override
    public CoopConfiguration getCoopConfiguration(
            InputStream serverResponseStream) {
        // InputStreamReader without a charset decodes with the platform default. The stream is
        // left open for the caller.
        return gson.fromJson(new InputStreamReader(serverResponseStream), CoopConfiguration.class);
    }

    @Override
    public CoopConfiguration getCoopConfiguration(String serverResponse) {
        return gson.fromJson(serverResponse, CoopConfiguration.class);
    }

    @Override
    public List<Permission> getPermissions(InputStream serverResponseStream)
            throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(serverResponseStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        Type permissionType = new TypeToken<List<Permission>>() {
        }.getType();
        // Gson returns null when the body holds no JSON value, which the default below turns into
        // an empty list.
        List<Permission> permissions = gson.fromJson(bufferedReader, permissionType);

        inputStreamReader.close();
        bufferedReader.close();

        // Gives callers a non-null list even for an empty response.
        return UtilObject.defaultIfNull(permissions, new ArrayList<>());
    }
}
