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
        b.endpoints.put("seller/send_code", r -> {
            String mobile = r.required("mobile");
            if (mobile.length() != 11) {
                throw new Backend.ApiError(10023);
            }
            if (b.find("sellers", "mobile", mobile) != null) {
                throw new Backend.ApiError(10021);
            }
            JsonObject sms = b.find("codes", "mobile", mobile);
            long now = System.currentTimeMillis() / 1000;
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("mobile", mobile);
                sms.addProperty("count", 0);
                b.table("codes").add(sms);
            } else if (now - sms.get("time").getAsLong() < 60) {
                throw new Backend.ApiError(10026);
            } else if (sms.get("count").getAsInt() >= 5) {
                throw new Backend.ApiError(10025);
            }
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            sms.addProperty("code", code);
            sms.addProperty("time", now);
            sms.addProperty("count", sms.get("count").getAsInt() + 1);
            sms.remove("tmp_token");
            System.out.println("SMS to " + mobile + ": your code is " + code);
            return null;
        });
        b.endpoints.put("seller/check_code", r -> {
            JsonObject sms = checkedCode(b, r);
            sms.addProperty("tmp_token", Backend.newToken());
            JsonObject result = new JsonObject();
            result.add("tmp_token", sms.get("tmp_token"));
            return result;
        });
        b.endpoints.put("seller/register_info", r -> {
            JsonObject sms = checkedCode(b, r);
            if (!sms.has("tmp_token") || !sms.get("tmp_token").getAsString().equals(r.param("tmp_token"))) {
                throw new Backend.ApiError(10061);
            }
            if (b.find("sellers", "mobile", sms.get("mobile").getAsString()) != null) {
                throw new Backend.ApiError(10060);
            }
            JsonObject seller = new JsonObject();
            seller.addProperty("id", b.newId());
            seller.addProperty("mobile", sms.get("mobile").getAsString());
            seller.addProperty("password", r.required("password"));
            seller.addProperty("token", Backend.newToken());
            seller.addProperty("parent_id", "0");
            seller.addProperty("nickname", r.required("name"));
            seller.addProperty("avatar_image", "");
            for (String field : new String[]{"idcard_number", "idcard_images", "city", "material_ids"}) {
                seller.addProperty(field, r.required(field));
            }
            if (r.param("has_store").equals("1") && r.param("lisence_image").isEmpty()
                    || r.param("has_taobao").equals("1") && r.param("wangwang_id").isEmpty()) {
                throw new Backend.ApiError(30000);
            }
            for (String field : new String[]{"has_store", "lisence_image", "legal_idcard_image", "has_taobao", "wangwang_id"}) {
                seller.addProperty(field, r.param(field));
            }
            // Nothing to withdraw yet, and no bank card until the seller gives one.
            JsonObject settle = new JsonObject();
            settle.addProperty("bank_card_number", "");
            settle.addProperty("minimum_withdraw_amount", "10000");
            settle.addProperty("withdrawn", "0");
            settle.addProperty("last_withdraw_date", "0");
            seller.add("settle", settle);
            b.table("sellers").add(seller);
            sms.remove("tmp_token");
            return user(seller);
        });
        b.endpoints.put("upload/image", r -> {
            // A seller uploads with its token; a new seller with the temporary token of its mobile.
            JsonObject sms = b.find("codes", "mobile", r.param("mobile"));
            boolean newSeller = r.param("uid").isEmpty() && sms != null && sms.has("tmp_token")
                    && sms.get("tmp_token").getAsString().equals(r.param("token"));
            if (!newSeller) {
                b.seller(r);
            }
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                throw new Backend.ApiError(30003);
            }
            String id = b.newId();
            b.images.put(id, image);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("image", b.imageUrl(r, id));
            return result;
        });
        b.endpoints.put("version/seller.json", r -> b.db.get("setting"));
        b.endpoints.put("output/bank_name", r -> b.table("banks"));
        b.endpoints.put("output/express_name", r -> b.table("express"));
        b.endpoints.put("output/material", r -> b.table("materials"));
    }

    /** The SMS code row of the mobile, when the given auth_code is the one sent; else 10040. */
    static JsonObject checkedCode(Backend b, Backend.Request r) throws Backend.ApiError {
        JsonObject sms = b.find("codes", "mobile", r.required("mobile"));
        if (sms == null || !sms.get("code").getAsString().equals(r.required("auth_code"))) {
            throw new Backend.ApiError(10040);
        }
        return sms;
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
