// Part of the backend stand-in (see Backend): the seller's orders, their to-dos, shipping and
// tracking.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class OrderApi {

    static void register(final Backend b) {
        b.endpoints.put("order/orders", r -> {
            String shop = Backend.shopId(b.seller(r));
            String status = r.param("status");
            JsonArray orders = new JsonArray();
            for (JsonElement row : b.newestFirst("orders", o -> o.get("shop").getAsString().equals(shop)
                    && (status.isEmpty() || o.get("status").getAsString().equals(status)))) {
                JsonObject order = summary(row.getAsJsonObject());
                JsonArray products = new JsonArray();
                for (JsonElement p : row.getAsJsonObject().getAsJsonArray("products")) {
                    JsonObject product = new JsonObject();
                    product.add("title", p.getAsJsonObject().get("title"));
                    product.add("price", p.getAsJsonObject().get("price"));
                    product.add("cover_image", b.image(r, p.getAsJsonObject().get("image").getAsString()));
                    products.add(product);
                }
                order.add("products", products);
                orders.add(order);
            }
            JsonObject result = new JsonObject();
            result.add("orders", orders);
            return result;
        });
        b.endpoints.put("order/order_todos", r -> {
            String shop = Backend.shopId(b.seller(r));
            int[] counts = new int[3];
            for (JsonElement row : b.table("orders")) {
                JsonObject o = row.getAsJsonObject();
                if (o.get("shop").getAsString().equals(shop)) {
                    String status = o.get("status").getAsString();
                    counts[0] += status.equals("0") ? 1 : 0;
                    counts[1] += status.equals("1") ? 1 : 0;
                    counts[2] += status.equals("999") && "1234".contains(o.get("refund").getAsString()) ? 1 : 0;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("not_payed", counts[0]);
            result.addProperty("not_shipped", counts[1]);
            result.addProperty("refund", counts[2]);
            return result;
        });
        b.endpoints.put("order/order_info", r -> {
            JsonObject row = owned(b, r, r.required("id"));
            JsonObject order = summary(row);
            order.add("time", row.get("time"));
            order.add("customer_address", row.get("address"));
            order.add("userInfoPojo", row.get("buyer"));
            if (row.has("express")) {
                order.add("express", row.get("express"));
            }
            JsonArray products = new JsonArray();
            for (JsonElement p : row.getAsJsonArray("products")) {
                JsonObject product = new JsonObject();
                product.add("name", p.getAsJsonObject().get("title"));
                product.add("price", p.getAsJsonObject().get("price"));
                product.add("cover_image", b.image(r, p.getAsJsonObject().get("image").getAsString()));
                products.add(product);
            }
            order.add("order_products", products);
            return order;
        });
        b.endpoints.put("order/express", r -> {
            JsonObject row = owned(b, r, r.required("order_id"));
            JsonObject company = b.find("express", "key", r.required("express_name"));
            String number = r.required("express_number");
            if (!row.get("status").getAsString().equals("1")) {
                throw new Backend.ApiError(14130);
            }
            if (company == null) {
                throw new Backend.ApiError(14131);
            }
            JsonObject express = new JsonObject();
            express.add("companyName", company.get("key"));
            express.add("displayName", company.get("name"));
            express.addProperty("number", number);
            row.add("express", express);
            row.addProperty("status", "2");
            JsonObject event = new JsonObject();
            event.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            event.addProperty("description", "【" + company.get("name").getAsString() + "】快件已揽收");
            JsonArray tracking = new JsonArray();
            tracking.add(event);
            row.add("tracking", tracking);
            return null;
        });
        b.endpoints.put("output/express", r -> {
            b.seller(r);
            for (JsonElement row : b.table("orders")) {
                JsonObject express = row.getAsJsonObject().getAsJsonObject("express");
                if (express != null && express.get("companyName").getAsString().equals(r.param("express_company"))
                        && express.get("number").getAsString().equals(r.param("express_num"))) {
                    return row.getAsJsonObject().get("tracking");
                }
            }
            return new JsonArray();
        });
    }

    static JsonObject owned(Backend b, Backend.Request r, String id) throws Backend.ApiError {
        JsonObject order = b.find("orders", "id", id);
        if (order == null || !order.get("shop").getAsString().equals(Backend.shopId(b.seller(r)))) {
            throw new Backend.ApiError(14120);
        }
        return order;
    }

    static JsonObject summary(JsonObject row) {
        JsonObject order = new JsonObject();
        for (String field : new String[]{"id", "status", "refund", "total_money"}) {
            order.add(field, row.get(field));
        }
        return order;
    }
}
