// Part of the server stand-in (see LocalServer): the paths of area 1-core: accounts, sign-in, pairing, space, settings, versions, pop-ups, ads, emotion market, chat
// (shared/server/paths.tsv).
package localserver;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(LocalServer server) {
        registerChat(server);
    }

    /**
     * Chat (job 43-52): history (v5/feed/list, from what was sent over the push socket, both
     * partners'), chat time, the chat record backup (its upload through the Qiniu replacement is kept
     * as a record), audio addresses and deletes. Answers in the Retrofit client's snake_case names.
     */
    static void registerChat(LocalServer server) {
        PushServer push = server.pushServer;
        Store store = server.store;
        java.util.Map<Long, java.util.List<com.google.gson.JsonObject>> records = new java.util.concurrent.ConcurrentHashMap<>();
        java.util.Map<Long, Integer> minutes = new java.util.concurrent.ConcurrentHashMap<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        server.route("v5/feed/list", request -> {
            Store.Account user = request.requireUser();
            String begin = request.get("begin_time", "");
            String end = request.get("end_time", "");
            java.util.List<com.google.gson.JsonObject> feeds = new java.util.ArrayList<>();
            for (var chat : push.chats) {
                String time;
                synchronized (format) {
                    time = format.format(new java.util.Date(chat.get("time").getAsLong()));
                }
                if (chat.get("space_id").getAsLong() != user.spaceId || user.spaceId == 0
                        || (!begin.isEmpty() && time.compareTo(begin) <= 0) || (!end.isEmpty() && time.compareTo(end) >= 0)) {
                    continue;
                }
                var feed = new com.google.gson.JsonObject();
                long feedId = chat.get("feed_id").getAsLong();
                int type = chat.get("type").getAsInt();
                feed.addProperty("feed_id", feedId);
                feed.addProperty("user_id", chat.get("from").getAsLong());
                feed.addProperty("time", time);
                feed.addProperty("feed_type", type);
                for (String field : new String[] {"text", "sub_type", "extension", "other_place"}) {
                    if (chat.has(field)) {
                        feed.add(field, chat.get(field));
                    }
                }
                if (type == 8) {
                    var photo = new com.google.gson.JsonObject();
                    for (String field : new String[] {"photo_id", "width", "height"}) {
                        photo.add(field, chat.get(field));
                    }
                    for (String field : new String[] {"photo_url", "large_url", "original_url"}) {
                        com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
                        if (chat.has(field)) {
                            urls.add(chat.get(field));
                        }
                        photo.add(field, urls);
                    }
                    feed.add("photo_v5", photo);
                } else if (type == 9) {
                    var place = new com.google.gson.JsonObject();
                    for (String field : new String[] {"place_name", "latitude", "longitude"}) {
                        place.add(field, chat.get(field));
                    }
                    feed.add("place", place);
                } else if (type == 18) {
                    var audio = new com.google.gson.JsonObject();
                    audio.addProperty("audio_id", feedId);
                    audio.add("duration", chat.get("duration"));
                    feed.add("audio", audio);
                }
                feeds.add(feed);
            }
            // order 0: newest first (paging back from end_time); otherwise oldest first
            if (request.getInt("order", 0) == 0) {
                java.util.Collections.reverse(feeds);
            }
            int start = Math.min(request.getInt("start", 0), feeds.size());
            int count = request.getInt("count", 20);
            var answer = new com.google.gson.JsonObject();
            answer.add("feeds", LocalServer.GSON.toJsonTree(feeds.subList(start, Math.min(feeds.size(), start + count))));
            com.google.gson.JsonArray users = new com.google.gson.JsonArray();
            for (Store.Account account : new Store.Account[] {user, store.partner(user)}) {
                if (account != null) {
                    var one = new com.google.gson.JsonObject();
                    one.addProperty("user_id", account.id);
                    one.addProperty("user_name", account.name);
                    one.addProperty("headurl", account.avatar);
                    one.addProperty("gender", account.gender);
                    users.add(one);
                }
            }
            answer.add("users", users);
            return answer;
        });
        // one minute in the open chat, counted for the space
        server.route("v5/chattime/stat", request -> {
            minutes.merge(request.requireUser().spaceId, 1, Integer::sum);
            return null;
        });
        Route chatTime = request -> {
            Store.Account user = request.requireUser();
            Store.Space space = store.space(user);
            int count = 0;
            for (var chat : push.chats) {
                count += chat.get("space_id").getAsLong() == user.spaceId && user.spaceId != 0 ? 1 : 0;
            }
            int chatMin = minutes.getOrDefault(user.spaceId, 0);
            var answer = new com.google.gson.JsonObject();
            answer.addProperty("chat_count", count);
            answer.addProperty("chat_min", chatMin);
            answer.addProperty("create_time", space == null ? 0 : space.created);
            answer.addProperty("time_desc", "一起聊了" + chatMin + "分钟");
            answer.addProperty("length_desc", "一共说了" + count + "句话");
            answer.addProperty("time_pic_type", 1);
            answer.addProperty("time_pic_desc", "");
            answer.addProperty("length_pic_type", 1);
            answer.addProperty("length_pic_desc", "");
            return answer;
        };
        server.route("v5/chattime/general", chatTime);
        server.route("v5/chattime/detail", chatTime);
        // chat record backup: the token's upload is kept as a record of the space
        server.route("v5/common/uptoken", request -> {
            request.requireUser();
            var answer = new com.google.gson.JsonObject();
            answer.addProperty("token", server.uploadToken("chatrecord"));
            return answer;
        });
        server.onUpload("chatrecord", request -> {
            long spaceId = request.getLong("x:lovespaceid", 0);
            var record = new com.google.gson.JsonObject();
            record.addProperty("id", store.nextId());
            record.addProperty("name", request.get("x:name", request.get("key")));
            record.addProperty("url", request.get("url"));
            record.addProperty("size", request.files.get("file").length);
            record.addProperty("time", System.currentTimeMillis());
            records.computeIfAbsent(spaceId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(record);
            var answer = new com.google.gson.JsonObject();
            answer.addProperty("key", request.get("key"));
            answer.addProperty("url", request.get("url"));
            return answer;
        });
        server.route("v5/chatrecord/list", request -> {
            var answer = new com.google.gson.JsonObject();
            answer.add("chat_upload_records", LocalServer.GSON.toJsonTree(
                    records.getOrDefault(request.requireUser().spaceId, new java.util.ArrayList<>())));
            return answer;
        });
        server.route("v5/chatrecord/download", request -> {
            long id = request.getLong("id", 0);
            for (var record : records.getOrDefault(request.requireUser().spaceId, new java.util.ArrayList<>())) {
                if (record.get("id").getAsLong() == id) {
                    var answer = new com.google.gson.JsonObject();
                    answer.add("url", record.get("url"));
                    return answer;
                }
            }
            throw new Request.Refusal(404, "no such record");
        });
        // the sound of an audio message, served from the push socket's copy
        server.route("v1/ugc/audio/urls", request -> {
            request.requireUser();
            long id = request.getLong("audio_id", 0);
            byte[] sound = push.audios.get(id);
            if (sound == null) {
                throw new Request.Refusal(404, "no such audio");
            }
            var answer = new com.google.gson.JsonObject();
            answer.addProperty("audio_mp3_url", server.keepFile("audio-" + id, sound));
            answer.addProperty("audio_web_url", answer.get("audio_mp3_url").getAsString());
            return answer;
        });
        server.route("v1/ugc/delete", request -> {
            long spaceId = request.requireUser().spaceId;
            long id = request.getLong("subject_id", 0);
            push.chats.removeIf(chat -> chat.get("space_id").getAsLong() == spaceId && chat.get("feed_id").getAsLong() == id);
            return null;
        });
        server.route("v1/ugc/deleteAll", request -> {
            long spaceId = request.requireUser().spaceId;
            push.chats.removeIf(chat -> chat.get("space_id").getAsLong() == spaceId);
            return null;
        });
    }
}
