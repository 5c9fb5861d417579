/*
 * Converts between JSON and the SellelinCardElement hierarchy by reading a "type" string and
 * picking the concrete class from it. Serializing writes a wrapper with "type" and the subclass
 * fields under "properties". Deserializing accepts either that wrapper or a flat object that
 * carries "type" beside the fields. gsonWithElementDeserializer registers this adapter for the
 * base class alone, so the nested calls made on concrete classes do not come back to it.
 */
package com.sellelin.sellelin.gson;

import com.sellelin.sellelin.models.SellelinCardElement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CardDeserializer implements JsonDeserializer<SellelinCardElement>, JsonSerializer<SellelinCardElement> {

    private static final String CLASS_META_KEY = "properties";
    /**
     * The JSON type is appended directly to this prefix. For example, "Video" resolves to
     * com.sellelin.sellelin.models.SellelinCardElementVideo.
     */
    private String classPrefix = "com.sellelin.sellelin.models.SellelinCardElement";

    public static Gson gsonWithElementDeserializer() {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(SellelinCardElement.class, new CardDeserializer());
        return gson.create();
    }

    /**
     * For {"type":"Video","properties":{...}} the inner object is read as the Video class; with no
     * "properties" key, the whole object, "type" included, is read as that class.
     */
    public SellelinCardElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject theObject = json.getAsJsonObject();
        String type = theObject.get("type").getAsString();

        try {
            Class elementClass = Class.forName( classPrefix + type );

            if (theObject.get(CLASS_META_KEY) != null){
                return context.deserialize(theObject.get(CLASS_META_KEY), elementClass);
            } else {
                return context.deserialize(json, elementClass);
            }
        } catch (ClassNotFoundException e) {
            // A type string with no matching class surfaces as a JsonParseException that wraps the
            // lookup failure.
            throw new JsonParseException(e);
        }
    }

    public JsonElement serialize(SellelinCardElement src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // A round trip needs elementType() to return the same suffix that deserialize appends to
        // the class prefix.
        result.add("type", new JsonPrimitive(src.elementType()));

        // Uses the runtime class so that subclass fields are written. The adapter is registered
        // for SellelinCardElement exactly, so this call does not come back here.
        JsonElement details = context.serialize(src, src.getClass());

        result.add(CLASS_META_KEY, details);
        return result;
    }

}
