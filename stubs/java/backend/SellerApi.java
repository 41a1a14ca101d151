// Part of the backend stand-in (see Backend): the seller's own data: statistics from its orders,
// settlement, avatar, nickname, addresses, tags, business scope and password.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SellerApi {

    static final long DAY = 24 * 3600;

    static void register(final Backend b) {
        b.endpoints.put("statistic/statistics", r -> {
            JsonObject seller = b.seller(r);
            String shop = Backend.shopId(seller);
            String account = r.param("account_id");
            long now = System.currentTimeMillis() / 1000;
            long today = now - (now + 8 * 3600) % DAY;
            long income = 0, week = 0, month = 0, yesterday = 0, all = 0;
            for (JsonElement row : b.table("orders")) {
                JsonObject o = row.getAsJsonObject();
                if (!o.get("shop").getAsString().equals(shop) || !account.isEmpty() && !o.get("account").getAsString().equals(account)) {
                    continue;
                }
                long time = o.get("time").getAsLong();
                long money = o.get("total_money").getAsLong();
                all++;
                yesterday += time >= today - DAY && time < today ? 1 : 0;
                week += time >= now - 7 * DAY ? money : 0;
                month += time >= now - 30 * DAY ? money : 0;
                income += paid(o) ? money : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_income", String.valueOf(income));
            result.addProperty("withdraw_income", String.valueOf(account.isEmpty() ? available(b, shop) : 0));
            result.addProperty("order_yesterday", String.valueOf(yesterday));
            result.addProperty("order_all", String.valueOf(all));
            result.addProperty("order_week", String.valueOf(week));
            result.addProperty("order_month", String.valueOf(month));
            return result;
        });
        b.endpoints.put("settle/bank_account", r -> bankAccount(b, Backend.shopId(b.seller(r))));
        b.endpoints.put("settle/withdraw", r -> {
            String shop = Backend.shopId(b.seller(r));
            JsonObject settle = b.find("sellers", "id", shop).getAsJsonObject("settle");
            long available = available(b, shop);
            if (available == 0 || available < settle.get("minimum_withdraw_amount").getAsLong()) {
                throw new Backend.ApiError(16040);
            }
            settle.addProperty("withdrawn", settle.get("withdrawn").getAsLong() + available);
            settle.addProperty("last_withdraw_date", Backend.now());
            return bankAccount(b, shop);
        });
        b.endpoints.put("seller/avatar", r -> {
            JsonObject seller = b.seller(r);
            if (!b.images.containsKey(r.required("image_id"))) {
                throw new Backend.ApiError(15150);
            }
            seller.addProperty("avatar_image", b.imageUrl(r, r.param("image_id")));
            JsonObject result = new JsonObject();
            result.add("avatar_image", seller.get("avatar_image"));
            return result;
        });
        b.endpoints.put("seller/nickname", r -> {
            b.seller(r).addProperty("nickname", r.required("nickname"));
            return null;
        });
        b.endpoints.put("seller/addresses", r -> Backend.list(b.seller(r), "addresses"));
        b.endpoints.put("seller/tags", r -> Backend.list(b.seller(r), "tags"));
        b.endpoints.put("seller/material", r -> {
            String[] chosen = b.find("sellers", "id", Backend.shopId(b.seller(r))).get("material_ids").getAsString().split(",");
            JsonArray material = new JsonArray();
            for (JsonElement m : b.table("materials")) {
                JsonObject item = new JsonObject();
                item.add("name", m.getAsJsonObject().get("name"));
                item.addProperty("status", java.util.Arrays.asList(chosen).contains(m.getAsJsonObject().get("id").getAsString()) ? 1 : 0);
                material.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("material", material);
            return result;
        });
        b.endpoints.put("seller/change_password", r -> {
            JsonObject seller = b.seller(r);
            if (!seller.get("password").getAsString().equals(r.required("original_password"))) {
                throw new Backend.ApiError(10001);
            }
            seller.addProperty("password", r.required("password"));
            seller.addProperty("token", Backend.newToken());
            JsonObject result = new JsonObject();
            result.add("token", seller.get("token"));
            return result;
        });
    }

    static boolean paid(JsonObject order) {
        String status = order.get("status").getAsString();
        return status.equals("1") || status.equals("2") || status.equals("100");
    }

    /** The shop's income from paid orders that is not withdrawn yet. */
    static long available(Backend b, String shop) {
        long income = 0;
        for (JsonElement row : b.table("orders")) {
            JsonObject o = row.getAsJsonObject();
            income += o.get("shop").getAsString().equals(shop) && paid(o) ? o.get("total_money").getAsLong() : 0;
        }
        return income - b.find("sellers", "id", shop).getAsJsonObject("settle").get("withdrawn").getAsLong();
    }

    /** The settlement as BankAccountBean reads it. */
    static JsonObject bankAccount(Backend b, String shop) {
        JsonObject settle = b.find("sellers", "id", shop).getAsJsonObject("settle");
        long available = available(b, shop);
        JsonObject account = new JsonObject();
        account.add("bank_card_number", settle.get("bank_card_number"));
        account.add("last_withdraw_date", settle.get("last_withdraw_date"));
        account.add("minimum_withdraw_amount", settle.get("minimum_withdraw_amount"));
        account.addProperty("withdraw_income", String.valueOf(available));
        account.addProperty("is_withdraw_available", available > 0 && available >= settle.get("minimum_withdraw_amount").getAsLong() ? 1 : 0);
        return account;
    }
}
