/*
 * Turns a coop configuration JSON object into a CoopConfiguration in two passes. First a separate
 * Gson binds the ordinary fields reflectively. Then, when a "gadgets" object is present, the
 * gadget list is rebuilt from its custom and internal link arrays. The constructor must run on the
 * shared GsonBuilder before that builder gets the CoopConfiguration adapter. That keeps the inner
 * Gson free of this deserializer, and it also leaves the CoopSettings adapter registered on the
 * shared builder.
 */
package coop.nisc.android.core.server.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.domain.internallinking.GetUsageInternalLinkRule;
import coop.nisc.android.core.pojo.gadget.CustomGadget;
import coop.nisc.android.core.pojo.gadget.Gadget;
import coop.nisc.android.core.pojo.gadget.InternalLinkGadget;
import coop.nisc.android.core.pojo.gadget.WebGadget;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Deserializes a CoopConfiguration, reading the custom and internal link gadgets separately.
 */
public class CoopConfigurationDeserializer implements JsonDeserializer<CoopConfiguration> {
    private static final String GADGETS = "gadgets";
    private static final String CUSTOM_GADGETS = "customGadgets";
    private static final String INTERNAL_LINK = "internalLinkGadgets";

    /**
     * Field initializers run before the constructor body, so the injector is asked for the link
     * rule once per deserializer instance.
     */
    private final Injector injector = SmartHubToothpick.getInjector();
    private final GetUsageInternalLinkRule getUsageInternalLinkRule =
            injector.getInstance(GetUsageInternalLinkRule.class);

    /**
     * Has no CoopConfiguration adapter, so fromJson with it binds reflectively instead of calling
     * back into deserialize.
     */
    private final Gson gsonWithChildCustomAdapters;

    /**
     * builder.create() in the argument is evaluated before registerTypeAdapter, so the
     * CoopSettingsDeserializer gets a Gson lacking its own adapter. Because registerTypeAdapter
     * changes the passed builder, the caller's builder keeps the CoopSettings adapter afterwards.
     */
    public CoopConfigurationDeserializer(GsonBuilder builder) {
        // This is a special case where we need to register a CoopSettings adapter on the CoopConfiguration adapter
        // so that we don't get recursion
        gsonWithChildCustomAdapters = builder
                .registerTypeAdapter(
                        CoopSettings.class,
                        new CoopSettingsDeserializer(builder.create())
                )
                .create();
    }

    @Override
    public CoopConfiguration deserialize(
            JsonElement json, Type typeOfT,
            JsonDeserializationContext context
    ) throws JsonParseException {
        // Binding the whole object first makes getAvailableSystems usable by readGadgets. Whatever
        // the reflective pass put in the gadgets field stays when the "gadgets" key is absent.
        CoopConfiguration config = gsonWithChildCustomAdapters.fromJson(json, CoopConfiguration.class);
        // getAsJsonObject throws IllegalStateException if the top-level element is not an object.
        JsonElement gadgetsJson = json.getAsJsonObject().get(GADGETS);

        if (gadgetsJson != null) {
            JsonObject gadgetsObject = gadgetsJson.getAsJsonObject();
            // The already bound config is passed because internal link gadgets are built against
            // its available systems.
            ArrayList<Gadget> gadgets = readGadgets(gadgetsObject, config);
            config.setGadgets(gadgets);
        }

        return config;
    }

    /**
     * Walks the entries in the object's own order, so custom and internal link gadgets appear in
     * whichever order their keys do. Each array element is read as a WebGadget and then converted.
     * Keys other than the two constants are ignored, an empty array adds nothing, and a non-array
     * value throws IllegalStateException.
     */
    private ArrayList<Gadget> readGadgets(JsonObject gadgetJsonObject, CoopConfiguration currConfig) {
        // A default Gson, so none of the shared builder's adapters apply to WebGadget parsing.
        Gson gson = new Gson();
        WebGadget webGadget;

        ArrayList<Gadget> gadgets = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : gadgetJsonObject.entrySet()) {
            String type = entry.getKey();
            if (CUSTOM_GADGETS.equals(type)) {
                for (JsonElement customGadgetJson : entry.getValue().getAsJsonArray()) {
                    webGadget = gson.fromJson(customGadgetJson, WebGadget.class);
                    gadgets.add(CustomGadget.Companion.fromWebGadget(webGadget));
                }
            } else if (INTERNAL_LINK.equals(type)) {
                for (JsonElement internalLinkJson : entry.getValue().getAsJsonArray()) {
                    webGadget = gson.fromJson(internalLinkJson, WebGadget.class);
                    gadgets.add(InternalLinkGadget.Companion.fromWebGadget(webGadget,
                            currConfig.getAvailableSystems(),
                            getUsageInternalLinkRule)
                    );
                }
            }
        }

        return gadgets;
    }
}
