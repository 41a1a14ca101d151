// Part of the backend stand-in (see Backend): the seller's products (inventory), which the
// product form creates and edits.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class ProductApi {

    static void register(final Backend b) {
        b.endpoints.put("product/products", r -> {
            String shop = Backend.shopId(b.seller(r));
            String material = r.param("material_id");
            JsonArray rows = b.newestFirst("products", p -> p.get("shop").getAsString().equals(shop)
                    && (material.isEmpty() || p.get("material_id").getAsString().equals(material)));
            JsonObject result = new JsonObject();
            Backend.page(rows, r.param("last_product_id"), result, "products");
            JsonArray products = new JsonArray();
            for (JsonElement row : result.getAsJsonArray("products")) {
                products.add(product(b, r, row.getAsJsonObject()));
            }
            result.add("products", products);
            result.addProperty("last_product_id", r.param("last_product_id"));
            return result;
        });
        b.endpoints.put("product/get_product", r -> product(b, r, owned(b, r, r.required("id"))));
        b.endpoints.put("product/delete_product", r -> {
            List<String> ids = Arrays.asList(r.required("ids").split(","));
            String shop = Backend.shopId(b.seller(r));
            JsonArray products = b.table("products");
            for (int i = products.size() - 1; i >= 0; i--) {
                JsonObject p = products.get(i).getAsJsonObject();
                if (p.get("shop").getAsString().equals(shop) && ids.contains(p.get("id").getAsString())) {
                    products.remove(i);
                }
            }
            return null;
        });
        // Creates a product, or with product_id changes the fields that are sent.
        b.endpoints.put("flash/new_flash_product", r -> {
            JsonObject product;
            if (r.param("product_id").isEmpty()) {
                product = new JsonObject();
                product.addProperty("id", b.newId());
                product.addProperty("shop", Backend.shopId(b.seller(r)));
                product.addProperty("time", Backend.now());
                for (String field : new String[]{"cover_image", "images", "material", "title"}) {
                    r.required(field);
                }
                b.table("products").add(product);
            } else {
                product = owned(b, r, r.param("product_id"));
            }
            product.addProperty("reference_price", r.required("price"));
            product.addProperty("amount", r.required("amount"));
            String[][] fields = {{"title", "title"}, {"material", "material_id"}, {"tags", "tags"},
                    {"introduction", "introduction"}, {"cover_image", "cover_image"}};
            for (String[] field : fields) {
                if (r.params.containsKey(field[0])) {
                    product.addProperty(field[1], r.param(field[0]));
                }
            }
            if (r.params.containsKey("images")) {
                JsonArray images = new JsonArray();
                for (String id : r.param("images").split(",")) {
                    images.add(id);
                }
                product.add("images", images);
            }
            return product(b, r, product);
        });
    }

    /** The product of the seller's shop with the id; else 11040. */
    static JsonObject owned(Backend b, Backend.Request r, String id) throws Backend.ApiError {
        JsonObject product = b.find("products", "id", id);
        if (product == null || !product.get("shop").getAsString().equals(Backend.shopId(b.seller(r)))) {
            throw new Backend.ApiError(11040);
        }
        return product;
    }

    /** A product as InventoryBean reads it. */
    static JsonObject product(Backend b, Backend.Request r, JsonObject row) {
        JsonObject product = new JsonObject();
        for (String field : new String[]{"id", "title", "material_id", "tags", "reference_price", "introduction", "time", "amount"}) {
            product.addProperty(field, row.has(field) ? row.get(field).getAsString() : "");
        }
        product.add("cover_image", b.image(r, row.get("cover_image").getAsString()));
        product.add("images", b.images(r, row.getAsJsonArray("images")));
        return product;
    }
}
