// Part of the backend stand-in (see Backend): the sellers' shows (photo posts), their comments and
// favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ShowApi {

    static void register(final Backend b) {
        b.endpoints.put("seller/plaza/my_show_list", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonArray rows = b.newestFirst("shows", s -> s.get("author").getAsString().equals(seller));
            JsonObject result = new JsonObject();
            Backend.page(rows, r.param("last_show_id"), result, "show_list");
            JsonArray shows = new JsonArray();
            for (JsonElement row : result.getAsJsonArray("show_list")) {
                shows.add(show(b, r, row.getAsJsonObject(), seller));
            }
            result.add("show_list", shows);
            return result;
        });
        b.endpoints.put("seller/plaza/show", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonObject show = show(b, r, existing(b, r.required("id")), seller);
            JsonArray comments = new JsonArray();
            for (JsonElement row : b.newestFirst("comments", c -> c.get("subject_id").getAsString().equals(r.param("id")))) {
                if (comments.size() < 10) {
                    comments.add(comment(b, r, row.getAsJsonObject()));
                }
            }
            show.add("comments", comments);
            return show;
        });
        b.endpoints.put("seller/plaza/comment_list", r -> comments(b, r, c -> c.get("subject_id").getAsString().equals(r.param("subject_id"))));
        // Others' comments on the seller's shows.
        b.endpoints.put("seller/plaza/my_comment_list", r -> {
            String seller = b.seller(r).get("id").getAsString();
            return comments(b, r, c -> b.find("shows", "id", c.get("subject_id").getAsString()).get("author").getAsString().equals(seller)
                    && !(c.get("author_kind").getAsString().equals("seller") && c.get("author_id").getAsString().equals(seller)));
        });
        b.endpoints.put("seller/plaza/post_comment", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonObject show = existing(b, r.required("subject_id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", b.newId());
            comment.add("subject_id", show.get("id"));
            comment.addProperty("author_kind", "seller");
            comment.addProperty("author_id", seller);
            comment.addProperty("content", r.required("comment"));
            comment.addProperty("time", Backend.now());
            if (!r.param("reply_id").isEmpty()) {
                if (b.find("comments", "id", r.param("reply_id")) == null) {
                    throw new Backend.ApiError(30000);
                }
                comment.addProperty("reply_to", r.param("reply_id"));
            }
            b.table("comments").add(comment);
            return comment(b, r, comment);
        });
        b.endpoints.put("seller/plaza/favourite_list", r -> {
            b.seller(r);
            JsonArray favourites = new JsonArray();
            for (JsonElement f : existing(b, r.required("id")).getAsJsonArray("favourites")) {
                JsonObject customer = b.find("customers", "id", f.getAsJsonObject().get("customer_id").getAsString());
                JsonObject user = new JsonObject();
                user.add("id", customer.get("id"));
                user.add("nickname", customer.get("nickname"));
                user.addProperty("avatar_image", b.imageUrl(r, customer.get("avatar_image").getAsString()));
                JsonObject favourite = new JsonObject();
                favourite.add("time", f.getAsJsonObject().get("time"));
                favourite.add("user", user);
                favourites.add(favourite);
            }
            return favourites;
        });
        b.endpoints.put("seller/plaza/post_show", r -> {
            String seller = b.seller(r).get("id").getAsString();
            JsonArray photos = new JsonParser().parse(r.required("images")).getAsJsonArray();
            JsonArray images = new JsonArray();
            for (JsonElement photo : photos) {
                if (photo.isJsonNull() || !b.images.containsKey(photo.getAsJsonObject().get("id").getAsString())) {
                    throw new Backend.ApiError(30000);
                }
                images.add(photo.getAsJsonObject().get("id"));
            }
            JsonObject show = new JsonObject();
            show.addProperty("id", b.newId());
            show.addProperty("author", seller);
            for (String field : new String[]{"title", "introduction", "amount", "price", "material_id", "return_deadline"}) {
                show.addProperty(field, r.required(field));
            }
            show.addProperty("tags", r.param("tags"));
            show.add("photos", photos);
            show.add("images", images);
            show.addProperty("time", Backend.now());
            show.add("favourites", new JsonArray());
            b.table("shows").add(show);
            return show(b, r, show, seller);
        });
    }

    static JsonObject existing(Backend b, String id) throws Backend.ApiError {
        JsonObject show = b.find("shows", "id", id);
        if (show == null) {
            throw new Backend.ApiError(30000);
        }
        return show;
    }

    /** A page of comments that pass the filter, newest first, under comment_list. */
    static JsonObject comments(Backend b, Backend.Request r, java.util.function.Predicate<JsonObject> filter) throws Backend.ApiError {
        b.seller(r);
        JsonObject result = new JsonObject();
        Backend.page(b.newestFirst("comments", filter), r.param("last_comment_id"), result, "comment_list");
        JsonArray comments = new JsonArray();
        for (JsonElement row : result.getAsJsonArray("comment_list")) {
            comments.add(comment(b, r, row.getAsJsonObject()));
        }
        result.add("comment_list", comments);
        return result;
    }

    /** Who wrote a show or comment, as AuthorPoJo reads it: a seller (type 1) or a buyer. */
    static JsonObject author(Backend b, Backend.Request r, String kind, String id) {
        JsonObject row = kind.equals("seller") ? b.find("sellers", "id", id) : b.find("customers", "id", id);
        JsonObject author = new JsonObject();
        author.addProperty("id", id);
        author.add("nickname", row.get("nickname"));
        String avatar = row.get("avatar_image").getAsString();
        if (!avatar.isEmpty()) {
            author.addProperty("avatar", avatar.startsWith("http") ? avatar : b.imageUrl(r, avatar));
        }
        author.addProperty("type", kind.equals("seller") ? 1 : 0);
        return author;
    }

    static JsonObject comment(Backend b, Backend.Request r, JsonObject row) {
        JsonObject comment = new JsonObject();
        comment.add("id", row.get("id"));
        comment.add("content", row.get("content"));
        comment.add("time", row.get("time"));
        comment.add("author", author(b, r, row.get("author_kind").getAsString(), row.get("author_id").getAsString()));
        if (row.has("reply_to")) {
            JsonObject replied = b.find("comments", "id", row.get("reply_to").getAsString());
            comment.add("reply_user", author(b, r, replied.get("author_kind").getAsString(),
                    replied.get("author_id").getAsString()).get("nickname"));
        }
        JsonObject show = b.find("shows", "id", row.get("subject_id").getAsString());
        JsonObject subject = new JsonObject();
        subject.add("id", show.get("id"));
        subject.add("title", show.get("title"));
        subject.add("cover_image", b.image(r, show.getAsJsonArray("images").get(0).getAsString()));
        comment.add("subject", subject);
        return comment;
    }

    /** A show as SellerShowBean reads it, for the given seller. */
    static JsonObject show(Backend b, Backend.Request r, JsonObject row, String seller) {
        JsonObject show = new JsonObject();
        for (String field : new String[]{"id", "title", "time", "price"}) {
            show.addProperty(field, row.get(field).getAsString());
        }
        show.add("content", row.get("introduction"));
        show.add("stock_count", row.get("amount"));
        show.add("author", author(b, r, "seller", row.get("author").getAsString()));
        show.add("cover_image", b.image(r, row.getAsJsonArray("images").get(0).getAsString()));
        show.add("images", b.images(r, row.getAsJsonArray("images")));
        int comments = b.newestFirst("comments", c -> c.get("subject_id").getAsString().equals(row.get("id").getAsString())).size();
        show.addProperty("comment_count", String.valueOf(comments));
        JsonArray favourites = row.getAsJsonArray("favourites");
        show.addProperty("favourite_count", String.valueOf(favourites.size()));
        boolean mine = false;
        for (JsonElement f : favourites) {
            mine |= f.getAsJsonObject().get("customer_id").getAsString().equals(seller);
        }
        show.addProperty("is_favourite", mine ? 1 : 0);
        return show;
    }
}
