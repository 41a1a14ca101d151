// Part of the backend stand-in (see Backend): the seller's flash sale sessions and the products
// in each.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FlashApi {

    static void register(final Backend b) {
        b.endpoints.put("flash/flash_sessions", r -> {
            String shop = Backend.shopId(b.seller(r));
            JsonArray rows = b.newestFirst("flash_sessions", f -> f.get("shop").getAsString().equals(shop));
            JsonObject result = new JsonObject();
            Backend.page(rows, r.param("last_session_id"), result, "flash");
            JsonArray flashes = new JsonArray();
            for (JsonElement row : result.getAsJsonArray("flash")) {
                flashes.add(flash(b, r, row.getAsJsonObject()));
            }
            result.add("flash", flashes);
            result.addProperty("last_session_id", r.param("last_session_id"));
            return result;
        });
        b.endpoints.put("flash/new_flash", r -> {
            JsonObject flash = new JsonObject();
            flash.addProperty("id", b.newId());
            flash.addProperty("shop", Backend.shopId(b.seller(r)));
            flash.addProperty("title", r.required("title"));
            flash.addProperty("date", Long.parseLong(r.required("date")));
            flash.addProperty("status", "0");
            flash.add("products", new JsonArray());
            b.table("flash_sessions").add(flash);
            return flash(b, r, flash);
        });
        b.endpoints.put("flash/flash_session", r -> {
            JsonObject row = session(b, r);
            JsonObject flash = flash(b, r, row);
            JsonArray products = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("products")) {
                JsonObject product = b.find("products", "id", id.getAsString());
                if (product != null) {
                    JsonObject item = new JsonObject();
                    item.add("id", product.get("id"));
                    item.add("title", product.get("title"));
                    item.add("price", product.get("reference_price"));
                    item.add("cover_image", b.image(r, product.get("cover_image").getAsString()));
                    products.add(item);
                }
            }
            flash.add("products", products);
            return flash;
        });
        b.endpoints.put("flash/add_flash_product", r -> {
            JsonObject row = session(b, r);
            ProductApi.owned(b, r, r.required("product_id"));
            if (!row.get("status").getAsString().equals("0")) {
                throw new Backend.ApiError(13060);
            }
            if (!Backend.contains(row.getAsJsonArray("products"), r.param("product_id"))) {
                row.getAsJsonArray("products").add(r.param("product_id"));
            }
            return null;
        });
    }

    static JsonObject session(Backend b, Backend.Request r) throws Backend.ApiError {
        JsonObject row = b.find("flash_sessions", "id", r.required("flash_id"));
        if (row == null || !row.get("shop").getAsString().equals(Backend.shopId(b.seller(r)))) {
            throw new Backend.ApiError(13100);
        }
        return row;
    }

    /** A session as FlashBean reads it: images are the URLs of its products' covers. */
    static JsonObject flash(Backend b, Backend.Request r, JsonObject row) {
        JsonObject flash = new JsonObject();
        for (String field : new String[]{"id", "title", "status"}) {
            flash.add(field, row.get(field));
        }
        flash.addProperty("date", row.get("date").getAsString());
        JsonArray images = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("products")) {
            JsonObject product = b.find("products", "id", id.getAsString());
            if (product != null) {
                images.add(b.imageUrl(r, product.get("cover_image").getAsString()));
            }
        }
        flash.add("images", images);
        return flash;
    }
}
