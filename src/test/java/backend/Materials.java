package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** For tests: adds a material with an empty list of kinds to the backend's store. */
public class Materials {

    public static void addWithoutKinds(Backend backend, String id, String name) {
        JsonObject material = new JsonObject();
        material.addProperty("id", id);
        material.addProperty("name", name);
        material.add("son", new JsonArray());
        backend.table("materials").add(material);
    }
}
