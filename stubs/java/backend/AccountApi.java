// Part of the backend stand-in (see Backend): login, the seller's accounts, the app settings and
// the shared dictionaries.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

    static void register(final Backend b) {
        b.endpoints.put("seller/login", r -> {
            JsonObject seller = b.find("sellers", "mobile", r.required("mobile"));
            if (seller == null || !seller.get("password").getAsString().equals(r.required("password"))) {
                throw new Backend.ApiError(10001);
            }
            // A new login ends the session of any other device.
            seller.addProperty("token", Backend.newToken());
            return user(seller);
        });
        b.endpoints.put("subaccount/sub_accounts", r -> {
            String shop = Backend.shopId(b.seller(r));
            JsonArray accounts = new JsonArray();
            for (JsonElement row : b.table("sellers")) {
                if (row.getAsJsonObject().get("parent_id").getAsString().equals(shop)) {
                    accounts.add(account(row.getAsJsonObject()));
                }
            }
            return accounts;
        });
        b.endpoints.put("version/seller.json", r -> b.db.get("setting"));
        b.endpoints.put("output/bank_name", r -> b.table("banks"));
        b.endpoints.put("output/express_name", r -> b.table("express"));
        b.endpoints.put("output/material", r -> b.table("materials"));
    }

    /** What the app keeps of the logged-in seller (UserBean). */
    static JsonObject user(JsonObject seller) {
        JsonObject user = account(seller);
        user.add("token", seller.get("token"));
        user.add("parent_id", seller.get("parent_id"));
        return user;
    }

    /** A sub-account as AccountBean reads it. */
    static JsonObject account(JsonObject seller) {
        JsonObject account = new JsonObject();
        for (String field : new String[]{"id", "mobile", "nickname", "avatar_image"}) {
            account.add(field, seller.get(field));
        }
        return account;
    }
}
