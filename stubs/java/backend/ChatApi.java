// Part of the backend stand-in (see Backend): chat between sellers and buyers, and the buyers'
// side of comments: what the chat stand-in (com.easemob.chat) fetches and sends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChatApi {

    static void register(final Backend b) {
        b.endpoints.put("chat/messages", r -> {
            String seller = b.seller(r).get("id").getAsString();
            long last = r.param("last_message_id").isEmpty() ? 0 : Long.parseLong(r.param("last_message_id"));
            JsonArray messages = new JsonArray();
            for (JsonElement m : b.table("chats")) {
                JsonObject message = m.getAsJsonObject();
                boolean mine = message.get("to").getAsString().equals(seller) || message.get("from").getAsString().equals(seller);
                if (mine && message.get("id").getAsLong() > last) {
                    messages.add(message);
                }
            }
            JsonObject result = new JsonObject();
            result.add("messages", messages);
            return result;
        });
        // The seller read what the other side of a conversation wrote, up to the last message shown.
        b.endpoints.put("chat/read", r -> {
            String seller = b.seller(r).get("id").getAsString();
            String from = r.required("from");
            long last = Long.parseLong(r.required("last_message_id"));
            for (JsonElement m : b.table("chats")) {
                JsonObject message = m.getAsJsonObject();
                if (message.get("to").getAsString().equals(seller) && message.get("from").getAsString().equals(from)
                        && message.get("id").getAsLong() <= last) {
                    message.addProperty("read", true);
                }
            }
            return null;
        });
        b.endpoints.put("chat/send", r -> {
            JsonObject seller = b.seller(r);
            if (b.find("customers", "id", r.required("to")) == null) {
                throw new Backend.ApiError(30000);
            }
            return message(b, seller.get("id").getAsString(), r.param("to"), r.required("text"), seller.get("nickname").getAsString());
        });
        // The buyer's side: a customer writes to a seller, or comments on a show.
        b.endpoints.put("buyer/chat", r -> {
            JsonObject customer = b.find("customers", "id", r.required("customer_id"));
            return message(b, r.param("customer_id"), r.required("seller_id"), r.required("text"), customer.get("nickname").getAsString());
        });
        b.endpoints.put("buyer/new_comment", r -> {
            ShowApi.existing(b, r.required("subject_id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", b.newId());
            comment.add("subject_id", b.find("shows", "id", r.param("subject_id")).get("id"));
            comment.addProperty("author_kind", "customer");
            comment.addProperty("author_id", r.required("customer_id"));
            comment.addProperty("content", r.required("comment"));
            comment.addProperty("time", Backend.now());
            b.table("comments").add(comment);
            return null;
        });
    }

    static JsonObject message(Backend b, String from, String to, String text, String nickname) {
        JsonObject message = new JsonObject();
        message.addProperty("id", b.newId());
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("text", text);
        message.addProperty("time", Long.parseLong(Backend.now()));
        message.addProperty("nickname", nickname);
        message.addProperty("read", false);
        b.table("chats").add(message);
        return message;
    }
}
