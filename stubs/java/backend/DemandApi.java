// Part of the backend stand-in (see Backend): buyers' demands as the seller sees them, their
// favourites and the products they refer to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DemandApi {

    static void register(final Backend b) {
        b.endpoints.put("demand/demands", r -> {
            String seller = b.seller(r).get("id").getAsString();
            String type = r.required("type");
            JsonArray rows = b.newestFirst("demands", d -> d.get("type").getAsString().equals(type)
                    && !Backend.contains(Backend.list(d, "hidden_by"), seller));
            JsonObject result = new JsonObject();
            Backend.page(rows, r.param("last_demand_id"), result, "demands");
            JsonArray demands = new JsonArray();
            for (JsonElement row : result.getAsJsonArray("demands")) {
                demands.add(demand(b, r, row.getAsJsonObject(), seller));
            }
            result.add("demands", demands);
            result.addProperty("type", type);
            result.addProperty("last_id", demands.size() == 0 ? ""
                    : demands.get(demands.size() - 1).getAsJsonObject().get("id").getAsString());
            result.addProperty("request_last_id", r.param("last_demand_id"));
            return result;
        });
        b.endpoints.put("demand/unread_count_v2", r -> {
            b.seller(r);
            JsonObject result = new JsonObject();
            result.addProperty("unread_count", newer(b, "0", r.param("demand_id")));
            result.addProperty("seek_unread_count", newer(b, "3", r.param("seek_demand_id")));
            return result;
        });
        b.endpoints.put("demand/favourite", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonObject demand = existing(b, r);
            boolean favourite = Backend.toggle(Backend.list(demand, "favourited_by"), seller);
            demand.addProperty("favourite_count", Backend.list(demand, "favourited_by").size());
            JsonObject result = new JsonObject();
            result.add("id", demand.get("id"));
            result.addProperty("is_favourite", favourite ? 1 : 0);
            return result;
        });
        b.endpoints.put("demand/delete_demand", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonArray hidden = Backend.list(existing(b, r), "hidden_by");
            if (!Backend.contains(hidden, seller)) {
                hidden.add(seller);
            }
            return null;
        });
        b.endpoints.put("product/get_feed", r -> {
            b.seller(r);
            JsonObject feed = b.find("feeds", "id", r.required("feed_id"));
            if (feed == null) {
                throw new Backend.ApiError(12100);
            }
            JsonObject product = new JsonObject();
            for (String field : new String[]{"id", "title", "price", "introduction"}) {
                product.add(field, feed.get(field));
            }
            product.add("cover_image", b.image(r, feed.get("cover_image").getAsString()));
            product.add("images", b.images(r, feed.getAsJsonArray("images")));
            JsonObject result = new JsonObject();
            result.add("product", product);
            result.add("seller", feed.get("seller"));
            return result;
        });
        // The buyer's side: a customer posts a demand.
        b.endpoints.put("buyer/new_demand", r -> {
            JsonObject demand = new JsonObject();
            demand.addProperty("id", b.newId());
            demand.addProperty("customer_id", r.required("customer_id"));
            demand.addProperty("type", r.required("type"));
            demand.addProperty("title", r.required("title"));
            demand.addProperty("price", r.required("price"));
            demand.addProperty("time", Backend.now());
            for (String field : new String[]{"favourite_count", "feed_count", "is_close"}) {
                demand.addProperty(field, "0");
            }
            for (String field : new String[]{"ref_title", "ref_cover_image", "ref_product_id", "spec", "comment"}) {
                demand.addProperty(field, r.param(field));
            }
            b.table("demands").add(demand);
            return demand(b, r, demand, "");
        });
    }

    static JsonObject existing(Backend b, Backend.Request r) throws Backend.ApiError {
        JsonObject demand = b.find("demands", "id", r.required("id"));
        if (demand == null) {
            throw new Backend.ApiError(12140);
        }
        return demand;
    }

    /** How many demands of the type are newer than the one with the given id. */
    static int newer(Backend b, String type, String id) {
        if (id.isEmpty()) {
            return 0;
        }
        return b.newestFirst("demands", d -> d.get("type").getAsString().equals(type)
                && d.get("id").getAsLong() > Long.parseLong(id)).size();
    }

    /** A demand as DemandBean reads it, for the given seller. */
    static JsonObject demand(Backend b, Backend.Request r, JsonObject row, String seller) {
        JsonObject demand = new JsonObject();
        for (String field : new String[]{"id", "title", "time", "favourite_count", "price", "is_close", "comment",
                "feed_count", "type", "ref_title", "ref_product_id", "spec"}) {
            demand.add(field, row.get(field));
        }
        demand.addProperty("ref_cover_image", b.imageUrl(r, row.get("ref_cover_image").getAsString()));
        demand.addProperty("is_favourite", Backend.contains(Backend.list(row, "favourited_by"), seller) ? 1 : 0);
        demand.addProperty("is_feed", row.get("feed_count").getAsString().equals("0") ? 0 : 1);
        demand.addProperty("is_dealed", 0);
        demand.addProperty("progress_type", 0);
        demand.add("products", new JsonArray());
        JsonObject customer = b.find("customers", "id", row.get("customer_id").getAsString()).deepCopy();
        customer.addProperty("avatar_image", b.imageUrl(r, customer.get("avatar_image").getAsString()));
        demand.add("customer", customer);
        return demand;
    }
}
