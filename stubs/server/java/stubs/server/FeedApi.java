// Part of the local replacement servers (see LocalServers): the news-feed content API. It serves
// feed pages (/api/v1/info/recommend) by tab, refresh type and content type, leaving out the ids
// the request says it has received, with the upload (Firehose) settings; related items
// (/api/v1/info/sec/recommend) for an info id, as its detail page lists them; the article and
// video pages the items link to; and the location lookup. Data: stubs/server/data/feed.json.
// Replies are {"status", "infos"}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FeedApi implements LocalServers.Api {

    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, Integer> labelIds = new LinkedHashMap<>();
    private final JsonArray geo;
    private final JsonObject firehose;
    private final int pageSize;
    private final long now = System.currentTimeMillis();

    FeedApi(JsonElement feedData) {
        JsonObject data = feedData.getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.add(item);
            for (JsonElement label : item.getAsJsonArray("labels")) {
                if (!labelIds.containsKey(label.getAsString())) {
                    labelIds.put(label.getAsString(), labelIds.size() + 1);
                }
            }
        }
        // Newest first.
        items.sort(Comparator.comparing((JsonObject o) -> o.get("hours").getAsInt()));
        geo = data.getAsJsonArray("geo");
        firehose = data.getAsJsonObject("firehose");
        pageSize = data.get("pageSize").getAsInt();
    }

    @Override
    public String answer(String path, String request, String base) {
        JsonObject req = new JsonParser().parse(request).getAsJsonObject();
        Set<Long> received = new HashSet<>();
        if (req.has("received_ids") && req.get("received_ids").isJsonArray()) {
            for (JsonElement id : req.getAsJsonArray("received_ids")) {
                received.add(id.getAsLong());
            }
        }
        JsonObject reply = new JsonObject();
        JsonArray infos = new JsonArray();
        if (path.endsWith("/info/sec/recommend")) {
            JsonObject item = req.has("info_id") && !req.get("info_id").isJsonNull() ? find(req.get("info_id").getAsLong()) : null;
            if (item == null) {
                reply.addProperty("status", 404);
                return reply.toString();
            }
            int count = req.has("request_count") ? Math.max(1, Math.min(20, req.get("request_count").getAsInt())) : 10;
            for (JsonObject related : related(item, count)) {
                infos.add(info(related, base));
            }
        } else if (path.endsWith("/info/recommend")) {
            Long category = req.has("category_id") && !req.get("category_id").isJsonNull() ? req.get("category_id").getAsLong() : null;
            boolean onlyVideo = req.has("info_type") && req.get("info_type").getAsInt() == 2;
            boolean more = req.has("refresh_type") && req.get("refresh_type").getAsInt() == 2;
            for (JsonObject item : page(category, onlyVideo, more, received)) {
                infos.add(info(item, base));
            }
            if (req.has("module_id")) {
                JsonObject settings = firehose.deepCopy();
                settings.addProperty("module_id", req.get("module_id").getAsString());
                reply.add("firehose", settings);
            }
        } else {
            reply.addProperty("status", 404);
            return reply.toString();
        }
        reply.addProperty("status", 200);
        reply.add("infos", infos);
        return reply.toString();
    }

    /**
     * A page of the tab's items not yet received: a refresh takes the newest; "more" goes on after
     * the oldest item already received, then starts again at the top.
     */
    private List<JsonObject> page(Long category, boolean onlyVideo, boolean more, Set<Long> received) {
        List<JsonObject> tab = new ArrayList<>();
        for (JsonObject item : items) {
            if ((category == null || item.get("category").getAsLong() == category)
                    && (!onlyVideo || item.get("type").getAsInt() == 2)) {
                tab.add(item);
            }
        }
        int start = 0;
        if (more) {
            for (int i = 0; i < tab.size(); i++) {
                if (received.contains(tab.get(i).get("id").getAsLong())) {
                    start = i + 1;
                }
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (int i = 0; i < tab.size() && page.size() < pageSize; i++) {
            JsonObject item = tab.get((start + i) % tab.size());
            if (!received.contains(item.get("id").getAsLong())) {
                page.add(item);
            }
        }
        return page;
    }

    /**
     * Items sharing the most topics with the item (then its tab), newest first, of the kind its
     * detail page lists: a video's are videos, a news item's are news of fewer than three pictures.
     * Items already received stay in: only the feed pages leave those out.
     */
    private List<JsonObject> related(JsonObject item, int count) {
        final Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject other : items) {
            boolean listed = other.get("type").equals(item.get("type"))
                    && (other.get("type").getAsInt() == 2 || other.get("images").getAsInt() < 3);
            if (other == item || !listed) {
                continue;
            }
            int s = 0;
            for (JsonElement label : other.getAsJsonArray("labels")) {
                if (item.getAsJsonArray("labels").contains(label)) {
                    s += 2;
                }
            }
            if (s > 0) {
                s += other.get("category").equals(item.get("category")) ? 1 : 0;
                score.put(other, s);
            }
        }
        List<JsonObject> list = new ArrayList<>(score.keySet());
        list.sort(Comparator.comparing((JsonObject o) -> -score.get(o)));
        return list.subList(0, Math.min(count, list.size()));
    }

    private JsonObject find(long id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private JsonObject info(JsonObject item, String base) {
        long id = item.get("id").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("info_id", id);
        info.addProperty("type", item.get("type").getAsInt());
        info.addProperty("title", item.get("title").getAsString());
        info.addProperty("description", item.get("title").getAsString() + " - " + item.get("source").getAsString());
        info.addProperty("source", item.get("source").getAsString());
        info.addProperty("publish_time", now - item.get("hours").getAsLong() * 3600000L);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= item.get("images").getAsInt(); i++) {
            images.add(base + "/files/img/feed_" + id + "_" + i + ".png");
        }
        info.add("images", images);
        info.addProperty("content_url", base + "/feed/article/" + id);
        if (item.get("type").getAsInt() == 2) {
            info.addProperty("video_url", base + "/feed/video?id=" + id);
            info.addProperty("video_id", String.valueOf(id));
            info.addProperty("duration", item.get("duration").getAsLong());
        }
        info.addProperty("like_count", item.get("likes").getAsLong());
        JsonArray labels = new JsonArray();
        for (JsonElement label : item.getAsJsonArray("labels")) {
            JsonObject l = new JsonObject();
            l.addProperty("id", labelIds.get(label.getAsString()));
            l.addProperty("name", label.getAsString());
            labels.add(l);
        }
        info.add("labels", labels);
        return info;
    }

    /** The article or video page an item links to. */
    String page(String path, String query) {
        String id = path.startsWith("/feed/article/") ? path.substring("/feed/article/".length())
                : query != null && query.startsWith("id=") ? query.substring(3) : "";
        JsonObject item = id.matches("\\d+") ? find(Long.parseLong(id)) : null;
        if (item == null) {
            return "<html><body><p>Not found</p></body></html>";
        }
        String title = item.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;");
        String body = path.startsWith("/feed/video")
                ? "<div style=\"background:#455A64;color:#fff;padding:40px;text-align:center\">Video "
                + item.get("duration").getAsInt() + " s</div>"
                : "<p>" + title + ".</p><p>Topics: " + item.getAsJsonArray("labels").toString().replace("\"", "") + "</p>";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p><i>" + item.get("source").getAsString() + "</i></p>" + body + "</body></html>";
    }

    /** The location of the caller's address, from the first matching prefix in the data. */
    String geo(String address) {
        for (JsonElement e : geo) {
            JsonObject place = e.getAsJsonObject();
            if (address.startsWith(place.get("prefix").getAsString())) {
                JsonObject reply = place.deepCopy();
                reply.remove("prefix");
                reply.addProperty("query", address);
                return reply.toString();
            }
        }
        return "{}";
    }
}
