// Part of the server stand-in (see LocalServer): the paths of area 2-timeline-album: timeline, albums, photos, comments, surprise, dynamics, visitors
// (shared/server/paths.tsv).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the two partners of a space post and keep: photos and videos (uploaded through the Qiniu
 * replacement with a token of this area), timeline feeds with their comments, albums, header
 * covers, surprises and the lover dynamics made of them, who may visit and who visited (visits
 * happen on the QQ side: a tour's or test's own call, visit, keeps them). Every list answers from
 * these records, newest first, for both partners. The Retrofit models are read with lower-case
 * underscored names (GsonConverterProvider), the old client's models with their field names
 * (JSONHandler): the feeds and comments are written in both.
 */
public final class TimelineAlbumRoutes {

    private static final int FEED_TYPE_POST = 19;
    /** How a list is written: the old client's names, the Retrofit names, or both (a path both clients call). */
    private static final int OLD_NAMES = 0;
    private static final int RX_NAMES = 1;
    private static final int BOTH_NAMES = 2;

    /** One kept photo, or a video (its cover photo's id, with videoUrl). */
    static final class Pic {
        long id;
        long owner;
        String url;
        String videoUrl;
        int width;
        int height;
        long size;
        long added = System.currentTimeMillis();
    }

    static final class Comment {
        long id;
        long userId;
        long feedId;
        /** The comment answered (0 for a top-level one). */
        long replyTo;
        String text;
        long time = System.currentTimeMillis();
        /** The users who have seen it in their new-comment list. */
        final Set<Long> seen = ConcurrentHashMap.newKeySet();
    }

    static final class Feed {
        long id;
        long userId;
        long time = System.currentTimeMillis();
        String text;
        final List<Long> photos = new ArrayList<>();
        long videoId;
        String placeName;
        double latitude;
        double longitude;
        String extension;
        final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    static final class Album {
        long id;
        long creator;
        String name;
        String description;
        int coverFlag;
        int themeId;
        long coverPhotoId;
        long created = System.currentTimeMillis();
        long displayTime = created;
        final List<Long> photos = new CopyOnWriteArrayList<>();
    }

    static final class Surprise {
        long from;
        long photoId;
        String extension;
        long created = System.currentTimeMillis();
        boolean viewed;
    }

    /**
     * One line of the lover dynamics: type 1002 timeline, 1003 album, 1004 surprise, and from
     * CoupleToolsRoutes 1001 anniversary and 20 period (with date, the day they name).
     */
    static final class Dynamic {
        long userId;
        int type;
        String title;
        String text;
        List<String> photos = new ArrayList<>();
        int photoNum;
        long itemId;
        long time = System.currentTimeMillis();
        long date;
    }

    /** What one space keeps (an unpaired user keeps his own under his id). */
    static final class SpaceData {
        final List<Feed> feeds = new CopyOnWriteArrayList<>();
        final List<Album> albums = new CopyOnWriteArrayList<>();
        final List<Long> covers = new CopyOnWriteArrayList<>();
        final List<Surprise> surprises = new CopyOnWriteArrayList<>();
        final List<Dynamic> dynamics = new CopyOnWriteArrayList<>();
        final Map<Long, String> loverNames = new ConcurrentHashMap<>();
        /** Who may visit the space (VisitorAuthActivity's levels): 1 everyone, 2 QQ friends, 4 only the two. */
        volatile int visitorLevel = 1;
        /** One visit a visitor (a QQ user) made, the latest of each, newest first: name, open_id, photo, time. */
        final List<JsonObject> visitors = new CopyOnWriteArrayList<>();
    }

    private static final Map<LocalServer, TimelineAlbumRoutes> RUNNING = Collections.synchronizedMap(new WeakHashMap<>());

    private final LocalServer server;
    private final Store store;
    private final Map<Long, Pic> pics = new ConcurrentHashMap<>();
    private final Map<Long, SpaceData> spaces = new ConcurrentHashMap<>();
    /** Upload tokens given out, with the user each was given to. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private TimelineAlbumRoutes(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(LocalServer server) {
        TimelineAlbumRoutes r = new TimelineAlbumRoutes(server);
        RUNNING.put(server, r);
        // photos and videos
        server.route("v5/photo/uptoken/qn", q -> r.token(q, "photo"));
        server.route("v5/sweet/photo/token", q -> r.token(q, "photo"));
        server.route("v5/video/uptoken/qn", q -> r.token(q, "video"));
        server.onUpload("photo", q -> r.uploaded(q, false));
        server.onUpload("video", q -> r.uploaded(q, true));
        // timeline
        server.route("v5/timeline/publish", r::publish);
        server.route("v5/sweet/timeline/publish", r::publish);
        server.route("v5/timeline/feed/list/full", q -> r.feedList(q, RX_NAMES));
        server.route("v5/timeline/feed/list", q -> r.feedList(q, BOTH_NAMES));
        server.route("v5/sweet/timeline/feed/list", q -> r.feedList(q, BOTH_NAMES));
        server.route("v5/timeline/feed/get", r::feedGet);
        server.route("v1/timeline/feed/delete", r::feedDelete);
        server.route("v5/comment/add", q -> r.commentAdd(q, true));
        server.route("v1/comment/add", q -> r.commentAdd(q, false));
        server.route("v5/comment/delete", r::commentDelete);
        server.route("v1/comment/delete", r::commentDelete);
        server.route("v5/comment/gets", q -> r.commentGets(q, true));
        server.route("v1/comment/gets", q -> r.commentGets(q, false));
        server.route("v1/timeline/comment/getEarly", r::commentEarly);
        server.route("v5/timeline/comment/getNew", r::commentNew);
        server.route("v5/timeline/msg_list", r::msgList);
        server.route("v5/timeline/getInfo", r::timelineInfo);
        server.route("v5/timeline/cover", r::coverSet);
        server.route("v1/timeline/cover/delete", r::coverDelete);
        // albums
        server.route("v5/album/create", r::albumCreate);
        server.route("v5/album/edit", r::albumEdit);
        server.route("v5/album/describe", r::albumEdit);
        server.route("v5/album/delete", r::albumDelete);
        server.route("v5/album/list", r::albumList);
        server.route("v5/album/photo/list", r::albumPhotos);
        server.route("v5/album/photo/delete", r::albumPhotoDelete);
        server.route("v5/album/photo/move", r::albumPhotoMove);
        // surprise, lover dynamics, visitors
        server.route("v5/surprise/publish", r::surprisePublish);
        server.route("v5/surprise/exist", r::surpriseExist);
        server.route("v5/surprise/view", r::surpriseView);
        server.route("v5/lover_feed/list", r::dynamics);
        server.route("v5/lover_feed/lover_name", r::loverName);
        server.route("v5/sweet/visitor/get_auth", q -> auth(r.data(q.requireUser()).visitorLevel));
        server.route("v5/sweet/visitor/set_auth", r::visitorAuthSet);
        server.route("v5/sweet/visitor/list", r::visitors);
    }

    // ---- records ----

    private SpaceData data(Store.Account user) {
        long key = user.spaceId != 0 ? user.spaceId : -user.id;
        return spaces.computeIfAbsent(key, k -> new SpaceData());
    }

    private Feed feed(SpaceData d, long id) {
        for (Feed f : d.feeds) {
            if (f.id == id) {
                return f;
            }
        }
        throw new Request.Refusal(404, "动态不存在");
    }

    /** The album id the app opens the surprise records (小惊喜记录) by: the surprises' cover photos, newest first. */
    private static final long SURPRISE_ALBUM = -4;

    /** The surprise records as an album to list (kept nowhere, so its photos are neither deleted nor moved). */
    private static Album surpriseAlbum(SpaceData d) {
        Album a = new Album();
        a.id = SURPRISE_ALBUM;
        a.name = "小惊喜记录";
        for (Surprise s : d.surprises) {
            a.photos.add(s.photoId);
        }
        return a;
    }

    private Album album(SpaceData d, long id) {
        for (Album a : d.albums) {
            if (a.id == id) {
                return a;
            }
        }
        throw new Request.Refusal(404, "相册不存在");
    }

    private static List<Long> ids(String text) {
        List<Long> ids = new ArrayList<>();
        if (text != null) {
            for (String s : text.replace("[", "").replace("]", "").split(",")) {
                try {
                    ids.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return ids;
    }

    private static String serverTime(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(ms));
    }

    /** A time the app sends: the server's "yyyy-MM-dd HH:mm:ss" or milliseconds; 0 when none. */
    private static long parseTime(String text) {
        if (text == null || text.isEmpty() || "0".equals(text)) {
            return 0;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return f.parse(text).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException n) {
                return 0;
            }
        }
    }

    /** "photoIds" as the Retrofit models read it ("photo_ids"), or unchanged for the old client. */
    private static String key(String name, boolean rx) {
        if (!rx) {
            return name;
        }
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                b.append('_').append(Character.toLowerCase(c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    // ---- photos and videos ----

    private Object token(Request q, String kind) {
        Store.Account user = q.requireUser();
        String token = server.uploadToken(kind);
        tokens.put(token, user.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    /**
     * An upload made with a token of this area: the file is kept (at "url") as a photo, or as the
     * video of the cover photo the app names (x:photoid), and put into the album it names
     * (x:albumid). Answers what PhotoUploadManager and the video uploaders read.
     */
    private Object uploaded(Request q, boolean video) {
        Long userId = tokens.get(q.get("token", ""));
        Store.Account user = userId == null ? store.account(q.getLong("x:userid", 0)) : store.account(userId);
        if (user == null) {
            throw new Request.Refusal(401, "token invalid");
        }
        long albumId = q.getLong("x:albumid", 0);
        Album album = albumId > 0 ? album(data(user), albumId) : null;
        byte[] file = q.files.get("file");
        Pic pic = null;
        if (video) {
            pic = pics.get(q.getLong("x:photoid", q.getLong("x:photo_id", 0)));
        }
        if (pic == null) {
            pic = new Pic();
            pic.id = store.nextId();
            pic.owner = user.id;
            pics.put(pic.id, pic);
        }
        pic.size = file.length;
        if (video) {
            pic.videoUrl = q.get("url");
            if (pic.url == null) {
                pic.url = q.get("url");
            }
        } else {
            pic.url = q.get("url");
            store.photoUrls.put(pic.id, pic.url);
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(file));
                pic.width = image.getWidth();
                pic.height = image.getHeight();
            } catch (Exception notAnImage) {
                // the app takes an upload without both sizes as failed: a file that is no image
                // ImageIO reads is kept as 1 x 1
                pic.width = 1;
                pic.height = 1;
            }
        }
        if (album != null) {
            album.photos.add(0, pic.id);
            album.displayTime = System.currentTimeMillis();
            albumDynamic(user, album, pic);
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", q.get("key"));
        o.addProperty("url", q.get("url"));
        o.addProperty("photo_id", pic.id);
        o.addProperty("width", Math.max(pic.width, 1));
        o.addProperty("height", Math.max(pic.height, 1));
        o.addProperty("size", pic.size);
        for (String size : new String[]{"tiny_url", "main_url", "large_url", "huge_url", "original_url"}) {
            o.addProperty(size, pic.url);
        }
        if (video) {
            o.addProperty("video_url", pic.videoUrl);
        }
        return o;
    }

    private JsonObject photoJson(Pic p, boolean rx) {
        JsonObject o = new JsonObject();
        o.addProperty(key("photoId", rx), p.id);
        o.addProperty("width", p.width);
        o.addProperty("height", p.height);
        for (String size : new String[]{"tinyUrl", "mainUrl", "largeUrl", "hugeUrl"}) {
            JsonArray urls = new JsonArray();
            urls.add(p.url);
            o.add(key(size, rx), urls);
        }
        return o;
    }

    /** A photo as the album models (model.receive.album.Photo) read it. */
    private static JsonObject albumPhoto(Pic p) {
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", p.id);
        o.addProperty("width", p.width);
        o.addProperty("height", p.height);
        o.addProperty("tiny_url", p.url);
        o.addProperty("main_url", p.url);
        o.addProperty("large_url", p.url);
        o.addProperty("huge_url", p.url);
        if (p.videoUrl != null) {
            o.addProperty("video_url", p.videoUrl);
        }
        o.addProperty("add_time", p.added);
        return o;
    }

    // ---- timeline ----

    /**
     * TimelinePostFeedSend: text, photo_ids (ids joined by ",", or the Tencent upload answers as a
     * JSON list), place_name, latitude, longitude, extension, is_video.
     */
    private Object publish(Request q) {
        Store.Account user = q.requireUser();
        Feed f = new Feed();
        f.id = store.nextId();
        f.userId = user.id;
        f.text = q.get("text");
        String photoIds = q.get("photo_ids", "");
        if (photoIds.trim().startsWith("[{")) {
            for (JsonElement e : JsonParser.parseString(photoIds).getAsJsonArray()) {
                Pic p = new Pic();
                p.id = store.nextId();
                p.owner = user.id;
                p.url = e.getAsJsonObject().has("url") ? e.getAsJsonObject().get("url").getAsString() : "";
                pics.put(p.id, p);
                f.photos.add(p.id);
            }
        } else {
            for (long id : ids(photoIds)) {
                if (pics.containsKey(id)) {
                    f.photos.add(id);
                }
            }
        }
        if (q.getInt("is_video", 0) == 1 && !f.photos.isEmpty()) {
            f.videoId = f.photos.remove(0);
        }
        f.placeName = q.get("place_name");
        f.latitude = Double.parseDouble(q.get("latitude", "0"));
        f.longitude = Double.parseDouble(q.get("longitude", "0"));
        f.extension = q.get("extension");
        SpaceData d = data(user);
        d.feeds.add(0, f);
        Dynamic dyn = new Dynamic();
        dyn.userId = user.id;
        dyn.type = 1002;
        dyn.title = user.name + " 发表了一条时光";
        dyn.text = f.text;
        for (long id : f.photos) {
            dyn.photos.add(pics.get(id).url);
        }
        dyn.photoNum = dyn.photos.size();
        dyn.itemId = f.id;
        d.dynamics.add(0, dyn);
        JsonObject o = new JsonObject();
        o.addProperty("feedId", f.id);
        o.addProperty("time", serverTime(f.time));
        if (!f.photos.isEmpty()) {
            o.addProperty("url", pics.get(f.photos.get(0)).url);
        }
        return o;
    }

    private JsonObject commentJson(Comment c, Feed f, long viewer, boolean rx, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty(key("commentId", rx), c.id);
        o.addProperty(key("userId", rx), c.userId);
        Store.Account author = store.account(c.userId);
        o.addProperty(key("userName", rx), author == null ? "" : author.name);
        o.addProperty("text", c.text);
        o.addProperty("time", serverTime(c.time));
        o.addProperty(key("subjectCid", rx), c.replyTo);
        o.addProperty(key("newAdd", rx), c.userId != viewer && !c.seen.contains(viewer) ? 1 : 0);
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (Comment r : f.comments) {
                if (r.replyTo == c.id) {
                    replies.add(commentJson(r, f, viewer, rx, false));
                }
            }
            o.add(key("commentList", rx), replies);
        }
        return o;
    }

    private JsonArray commentsJson(Feed f, long viewer, boolean rx) {
        JsonArray list = new JsonArray();
        for (Comment c : f.comments) {
            if (c.replyTo == 0) {
                list.add(commentJson(c, f, viewer, rx, true));
            }
        }
        return list;
    }

    /** A feed as TimelineFeedListV5.FeedsBean (rx) or TimelineFeedV5/FeedAllInfoReceiveV5 read it. */
    private JsonObject feedJson(Feed f, long viewer, boolean rx) {
        JsonObject o = new JsonObject();
        o.addProperty(key("feedId", rx), f.id);
        o.addProperty(key("subjectId", rx), f.id);
        o.addProperty(key("userId", rx), f.userId);
        o.addProperty("time", serverTime(f.time));
        o.addProperty(key("feedType", rx), FEED_TYPE_POST);
        o.addProperty("text", f.text);
        o.addProperty(key("commentCount", rx), f.comments.size());
        if (f.extension != null) {
            o.addProperty("extension", f.extension);
        }
        JsonArray photos = new JsonArray();
        for (long id : f.photos) {
            photos.add(photoJson(pics.get(id), rx));
        }
        o.add(key("photosV5", rx), photos);
        if (f.placeName != null) {
            JsonObject place = new JsonObject();
            place.addProperty(key("placeName", rx), f.placeName);
            place.addProperty("latitude", f.latitude);
            place.addProperty("longitude", f.longitude);
            o.add("place", place);
        }
        Pic video = pics.get(f.videoId);
        if (video != null) {
            JsonObject v = new JsonObject();
            v.addProperty(key("photoId", rx), video.id);
            v.addProperty("width", video.width);
            v.addProperty("height", video.height);
            v.addProperty(key("frameUrl", rx), video.url);
            v.addProperty(key("videoUrl", rx), video.videoUrl);
            v.addProperty("size", video.size);
            o.add("video", v);
        }
        o.add("comments", commentsJson(f, viewer, rx));
        return o;
    }

    private JsonElement feedOut(Feed f, long viewer, int names) {
        return names == BOTH_NAMES ? LocalServer.merge(feedJson(f, viewer, false), feedJson(f, viewer, true)) : feedJson(f, viewer, names == RX_NAMES);
    }

    /** Both namings in one tree: the members of b that a lacks are added, at every depth. */
    private JsonArray usersJson(Store.Account user, boolean rx) {
        JsonArray users = new JsonArray();
        for (Store.Account a : new Store.Account[]{user, store.partner(user)}) {
            if (a != null) {
                JsonObject u = new JsonObject();
                u.addProperty(key("userId", rx), a.id);
                u.addProperty(key("userName", rx), a.name);
                u.addProperty("headurl", a.avatar);
                u.addProperty("gender", a.gender);
                users.add(u);
            }
        }
        return users;
    }

    /**
     * The space's feeds, newest first: those after begin_time or before end_time when given, then
     * count of them from start.
     */
    private Object feedList(Request q, int names) {
        Store.Account user = q.requireUser();
        long begin = parseTime(q.get("begin_time"));
        long end = parseTime(q.get("end_time"));
        int start = q.getInt("start", 0);
        int count = q.getPageSize("count", 20);
        JsonArray feeds = new JsonArray();
        int skipped = 0;
        for (Feed f : data(user).feeds) {
            if ((begin > 0 && f.time <= begin) || (end > 0 && f.time >= end)) {
                continue;
            }
            if (skipped++ < start) {
                continue;
            }
            if (feeds.size() >= count) {
                break;
            }
            feeds.add(feedOut(f, user.id, names));
        }
        JsonObject o = new JsonObject();
        o.add("feeds", feeds);
        o.add("users", names == BOTH_NAMES ? LocalServer.merge(usersJson(user, false), usersJson(user, true)) : usersJson(user, names == RX_NAMES));
        return o;
    }

    private Object feedGet(Request q) {
        Store.Account user = q.requireUser();
        return feedJson(feed(data(user), q.getLong("feed_id", 0)), user.id, false);
    }

    private Object feedDelete(Request q) {
        Store.Account user = q.requireUser();
        SpaceData d = data(user);
        Feed f = feed(d, q.getLong("feed_id", 0));
        d.feeds.remove(f);
        d.dynamics.removeIf(dyn -> dyn.type == 1002 && dyn.itemId == f.id);
        return new JsonObject();
    }

    /** v5: subject_id, text, subject_cid (the comment answered); v1: subject_id, text. */
    private Object commentAdd(Request q, boolean rx) {
        Store.Account user = q.requireUser();
        Feed f = feed(data(user), q.getLong("subject_id", 0));
        String text = q.get("text", "");
        if (text.trim().isEmpty()) {
            throw new Request.Refusal(400, "评论不能为空");
        }
        Comment c = new Comment();
        c.id = store.nextId();
        c.userId = user.id;
        c.feedId = f.id;
        c.replyTo = q.getLong("subject_cid", 0);
        c.text = text;
        c.seen.add(user.id);
        f.comments.add(c);
        JsonObject o = new JsonObject();
        o.addProperty(key("commentId", rx), c.id);
        o.addProperty("time", serverTime(c.time));
        return o;
    }

    private Object commentDelete(Request q) {
        Store.Account user = q.requireUser();
        Feed f = feed(data(user), q.getLong("subject_id", 0));
        long id = q.getLong("comment_id", 0);
        f.comments.removeIf(c -> c.id == id || c.replyTo == id);
        return new JsonObject();
    }

    /** One feed's comments (TimelineCommentGetsResult, FeedCommentReceive) and the feed with them (TimelineFeedGetResult). */
    private Object commentGets(Request q, boolean rx) {
        Store.Account user = q.requireUser();
        Feed f = feed(data(user), q.getLong("subject_id", 0));
        JsonObject o = new JsonObject();
        o.addProperty(key("subjectId", rx), f.id);
        o.add("comments", commentsJson(f, user.id, rx));
        if (rx) {
            JsonArray feeds = new JsonArray();
            feeds.add(feedJson(f, user.id, true));
            o.add("feeds", feeds);
        }
        return o;
    }

    /** The feeds with comments, count of them from start, each with its comments (FeedCommentsReceive). */
    private Object commentEarly(Request q) {
        Store.Account user = q.requireUser();
        int start = q.getInt("start", 0);
        int count = q.getPageSize("count", 20);
        JsonArray feeds = new JsonArray();
        int n = 0;
        for (Feed f : data(user).feeds) {
            if (!f.comments.isEmpty() && n++ >= start && feeds.size() < count) {
                feeds.add(feedJson(f, user.id, false));
            }
        }
        JsonObject o = new JsonObject();
        o.add("feeds", feeds);
        return o;
    }

    /**
     * The feeds that have comments by the partner the user has not seen yet, with all their
     * comments (the new ones marked new_add); they count as seen from now on. The old client's
     * FeedNewCommentsReceiveV5 and the Retrofit TimelineFeedCommentResult read the same list.
     */
    private Object commentNew(Request q) {
        Store.Account user = q.requireUser();
        JsonArray feeds = new JsonArray();
        for (Feed f : data(user).feeds) {
            boolean fresh = false;
            for (Comment c : f.comments) {
                fresh |= c.userId != user.id && !c.seen.contains(user.id);
            }
            if (fresh) {
                feeds.add(feedOut(f, user.id, BOTH_NAMES));
                for (Comment c : f.comments) {
                    c.seen.add(user.id);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("feeds", feeds);
        return o;
    }

    /** Comments by others on the user's feeds or answering the user's comments, newest first. */
    private Object msgList(Request q) {
        Store.Account user = q.requireUser();
        List<JsonObject> msgs = new ArrayList<>();
        for (Feed f : data(user).feeds) {
            for (Comment c : f.comments) {
                boolean toMe = f.userId == user.id;
                for (Comment answered : f.comments) {
                    toMe |= answered.id == c.replyTo && answered.userId == user.id;
                }
                if (c.userId != user.id && toMe) {
                    JsonObject m = new JsonObject();
                    m.addProperty("feed_id", f.id);
                    m.addProperty("time", c.time);
                    m.addProperty("content", c.text);
                    m.addProperty("reply_text", f.text);
                    if (!f.photos.isEmpty()) {
                        m.addProperty("reply_photo", pics.get(f.photos.get(0)).url);
                    }
                    msgs.add(m);
                }
            }
        }
        msgs.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        msgs.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("msgs", list);
        return o;
    }

    /** The header covers (TimelineGetInfoReceiveV5.coversV5) and the count of unseen comments. */
    private Object timelineInfo(Request q) {
        Store.Account user = q.requireUser();
        SpaceData d = data(user);
        JsonArray covers = new JsonArray();
        for (long id : d.covers) {
            covers.add(photoJson(pics.get(id), false));
        }
        int unseen = 0;
        for (Feed f : d.feeds) {
            for (Comment c : f.comments) {
                unseen += c.userId != user.id && !c.seen.contains(user.id) ? 1 : 0;
            }
        }
        JsonObject o = new JsonObject();
        o.add("coversV5", covers);
        o.addProperty("newCommentCount", unseen);
        return o;
    }

    /** TimelineUpdateCoverSend: photo_id (an uploaded photo), replace_photo_id (the cover it takes the place of). */
    private Object coverSet(Request q) {
        Store.Account user = q.requireUser();
        Pic p = pics.get(q.getLong("photo_id", 0));
        if (p == null) {
            throw new Request.Refusal(404, "照片不存在");
        }
        List<Long> covers = data(user).covers;
        int at = covers.indexOf(q.getLong("replace_photo_id", 0));
        if (at >= 0) {
            covers.set(at, p.id);
        } else {
            covers.add(p.id);
        }
        return photoJson(p, false);
    }

    private Object coverDelete(Request q) {
        Store.Account user = q.requireUser();
        data(user).covers.remove(Long.valueOf(q.getLong("photo_id", 0)));
        return new JsonObject();
    }

    // ---- albums ----

    private JsonObject albumJson(Album a) {
        JsonObject o = new JsonObject();
        o.addProperty("album_id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("create_time", a.created);
        o.addProperty("display_time", a.displayTime);
        o.addProperty("item_count", a.photos.size());
        o.addProperty("cover_flag", a.coverFlag);
        Pic cover = pics.get(a.photos.contains(a.coverPhotoId) ? a.coverPhotoId : a.photos.isEmpty() ? 0L : a.photos.get(0));
        o.addProperty("cover_photo", cover == null ? "" : cover.url);
        o.addProperty("theme_id", a.themeId);
        o.addProperty("album_description", a.description);
        return o;
    }

    private JsonArray albumPhotosJson(Album a) {
        JsonArray list = new JsonArray();
        for (long id : a.photos) {
            Pic p = pics.get(id);
            if (p != null) {
                list.add(albumPhoto(p));
            }
        }
        return list;
    }

    private void albumDynamic(Store.Account user, Album album, Pic pic) {
        SpaceData d = data(user);
        Dynamic dyn = d.dynamics.isEmpty() ? null : d.dynamics.get(0);
        if (dyn == null || dyn.type != 1003 || dyn.itemId != album.id || dyn.userId != user.id) {
            dyn = new Dynamic();
            dyn.userId = user.id;
            dyn.type = 1003;
            dyn.itemId = album.id;
            d.dynamics.add(0, dyn);
        }
        dyn.photos.add(pic.url);
        dyn.photoNum = dyn.photos.size();
        dyn.title = user.name + " 上传了" + dyn.photoNum + "张照片到相册「" + album.name + "」";
        dyn.time = System.currentTimeMillis();
    }

    /** name, cover_flag, theme_id, ad_id, album_description. */
    private Object albumCreate(Request q) {
        Store.Account user = q.requireUser();
        String name = q.get("name", "").trim();
        if (name.isEmpty()) {
            throw new Request.Refusal(400, "相册名不能为空");
        }
        Album a = new Album();
        a.id = store.nextId();
        a.creator = user.id;
        a.name = name;
        a.coverFlag = q.getInt("cover_flag", 0);
        a.themeId = q.getInt("theme_id", 0);
        a.description = q.get("album_description");
        data(user).albums.add(0, a);
        JsonObject o = albumJson(a);
        o.add("photos", new JsonArray());
        return o;
    }

    /** Rename, cover (edit: name, cover_photo_id, cover_flag, theme_id) or description (describe: album_description). */
    private Object albumEdit(Request q) {
        Store.Account user = q.requireUser();
        Album a = album(data(user), q.getLong("album_id", 0));
        if (q.path.endsWith("describe")) {
            a.description = q.get("album_description");
        } else {
            a.name = q.get("name", a.name);
            a.coverPhotoId = q.getLong("cover_photo_id", a.coverPhotoId);
            a.coverFlag = q.getInt("cover_flag", a.coverFlag);
            a.themeId = q.getInt("theme_id", a.themeId);
        }
        JsonObject o = albumJson(a);
        o.add("photos", albumPhotosJson(a));
        return o;
    }

    private Object albumDelete(Request q) {
        Store.Account user = q.requireUser();
        SpaceData d = data(user);
        JsonArray deleted = new JsonArray();
        for (long id : ids(q.get("album_ids"))) {
            if (d.albums.removeIf(a -> a.id == id)) {
                deleted.add(id);
                d.dynamics.removeIf(dyn -> dyn.type == 1003 && dyn.itemId == id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("album_ids", deleted);
        return o;
    }

    /** The albums, latest changed first, count of them before end_time (0: from the newest). */
    private Object albumList(Request q) {
        Store.Account user = q.requireUser();
        long end = q.getLong("end_time", 0);
        int count = q.getPageSize("count", 20);
        List<Album> albums = new ArrayList<>(data(user).albums);
        albums.sort((a, b) -> Long.compare(b.displayTime, a.displayTime));
        JsonArray list = new JsonArray();
        for (Album a : albums) {
            if ((end <= 0 || a.displayTime < end) && list.size() < count) {
                list.add(albumJson(a));
            }
        }
        JsonObject o = new JsonObject();
        o.add("albums", list);
        o.addProperty("album_sum", albums.size());
        // 1: the album list offers the recommended groups of the phone's own photos
        o.addProperty("guide_flag", 1);
        return o;
    }

    /** The album's photos, newest first, count of them after (end_time, last_photo_id) when given. */
    private Object albumPhotos(Request q) {
        Store.Account user = q.requireUser();
        long albumId = q.getLong("album_id", 0);
        Album a = albumId == SURPRISE_ALBUM ? surpriseAlbum(data(user)) : album(data(user), albumId);
        long end = q.getLong("end_time", 0);
        long last = q.getLong("last_photo_id", 0);
        int count = q.getPageSize("count", 60);
        JsonArray list = new JsonArray();
        boolean past = last <= 0;
        for (long id : a.photos) {
            Pic p = pics.get(id);
            if (p == null) {
                continue;
            }
            if (!past) {
                past = id == last;
                continue;
            }
            if ((end <= 0 || p.added <= end) && list.size() < count) {
                list.add(albumPhoto(p));
            }
        }
        JsonObject o = q.getInt("need_album_detail", 0) == 1 ? albumJson(a) : new JsonObject();
        o.addProperty("cover_photo", albumJson(a).get("cover_photo").getAsString());
        o.add("photos", list);
        return o;
    }

    private Object albumPhotoDelete(Request q) {
        Store.Account user = q.requireUser();
        Album a = album(data(user), q.getLong("album_id", 0));
        a.photos.removeAll(ids(q.get("photo_ids")));
        JsonObject o = new JsonObject();
        o.add("photos", albumPhotosJson(a));
        return o;
    }

    private Object albumPhotoMove(Request q) {
        Store.Account user = q.requireUser();
        Album from = album(data(user), q.getLong("from_album_id", 0));
        Album to = album(data(user), q.getLong("to_album_id", 0));
        for (long id : ids(q.get("photo_ids"))) {
            if (from.photos.remove(Long.valueOf(id)) && !to.photos.contains(id)) {
                to.photos.add(0, id);
            }
        }
        to.displayTime = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.add("photos", albumPhotosJson(from));
        return o;
    }

    // ---- surprise ----

    /** photo_id: the cover photo whose video was uploaded; extension: the app's JSON (its cid). */
    private Object surprisePublish(Request q) {
        Store.Account user = q.requireUser();
        Pic p = pics.get(q.getLong("photo_id", 0));
        if (p == null || p.videoUrl == null) {
            throw new Request.Refusal(404, "视频不存在");
        }
        Surprise s = new Surprise();
        s.from = user.id;
        s.photoId = p.id;
        s.extension = q.get("extension");
        SpaceData d = data(user);
        d.surprises.add(0, s);
        Dynamic dyn = new Dynamic();
        dyn.userId = user.id;
        dyn.type = 1004;
        dyn.title = user.name + " 发送了一个惊喜";
        dyn.photos.add(p.url);
        dyn.photoNum = 1;
        dyn.itemId = p.id;
        d.dynamics.add(0, dyn);
        return new JsonObject();
    }

    /** from_lover 1: the partner's latest surprise the user has not viewed; 0: the user's own not yet viewed. */
    private Object surpriseExist(Request q) {
        Store.Account user = q.requireUser();
        boolean fromLover = q.getInt("from_lover", 0) == 1;
        JsonObject o = new JsonObject();
        o.addProperty("has_one", 0);
        for (Surprise s : data(user).surprises) {
            if (!s.viewed && (s.from == user.id) != fromLover) {
                o.addProperty("has_one", 1);
                o.addProperty("create_time", s.created);
                o.addProperty("extension", s.extension);
                o.addProperty("video_url", pics.get(s.photoId).videoUrl);
                break;
            }
        }
        return o;
    }

    private Object surpriseView(Request q) {
        Store.Account user = q.requireUser();
        for (Surprise s : data(user).surprises) {
            if (s.from != user.id) {
                s.viewed = true;
            }
        }
        return new JsonObject();
    }

    // ---- lover dynamics ----

    /** is_lover 1: the partner's dynamics, 0: the user's; those before begin (a time, 0: newest), limit of them. */
    private Object dynamics(Request q) {
        Store.Account user = q.requireUser();
        Store.Account partner = store.partner(user);
        long who = q.getInt("is_lover", 0) == 1 ? (partner == null ? 0 : partner.id) : user.id;
        long begin = q.getLong("begin", 0);
        int limit = q.getPageSize("limit", 20);
        SpaceData d = data(user);
        JsonArray feeds = new JsonArray();
        for (Dynamic dyn : d.dynamics) {
            if (dyn.userId == who && (begin <= 0 || dyn.time < begin) && feeds.size() < limit) {
                JsonObject o = LocalServer.RX_GSON.toJsonTree(dyn).getAsJsonObject();
                o.remove("user_id");
                o.addProperty("icon", 1);
                o.addProperty("date", dyn.date != 0 ? dyn.date : dyn.time);
                feeds.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lover_name", d.loverNames.getOrDefault(user.id, partner == null ? "" : partner.name));
        o.addProperty("unread_num", 0);
        o.add("feeds", feeds);
        return o;
    }

    /** A line another area adds to the user's dynamics (CoupleToolsRoutes: an anniversary, a period). */
    static void addDynamic(LocalServer server, Store.Account user, int type, String title, String text, long itemId, long date) {
        Dynamic dyn = new Dynamic();
        dyn.userId = user.id;
        dyn.type = type;
        dyn.title = user.name + " " + title;
        dyn.text = text;
        dyn.itemId = itemId;
        dyn.date = date;
        RUNNING.get(server).data(user).dynamics.add(0, dyn);
    }

    /** Drops the lines of that type and item id from the user's space (a deleted anniversary). */
    static void dropDynamic(LocalServer server, Store.Account user, int type, long itemId) {
        RUNNING.get(server).data(user).dynamics.removeIf(dyn -> dyn.type == type && dyn.itemId == itemId);
    }

    /** The space's timeline posts, as v5/space/getInfo counts them (CoreRoutes). */
    static int postCount(LocalServer server, Store.Account user) {
        return RUNNING.get(server).data(user).feeds.size();
    }

    /** The photos and videos in the space's albums, as v5/space/getInfo counts them (CoreRoutes). */
    static int photoCount(LocalServer server, Store.Account user) {
        int n = 0;
        for (Album a : RUNNING.get(server).data(user).albums) {
            n += a.photos.size();
        }
        return n;
    }

    private Object loverName(Request q) {
        Store.Account user = q.requireUser();
        data(user).loverNames.put(user.id, q.get("lover_name", ""));
        JsonObject o = new JsonObject();
        o.addProperty("lover_name", q.get("lover_name", ""));
        return o;
    }

    // ---- visitors ----

    private static Object auth(int level) {
        JsonObject o = new JsonObject();
        o.addProperty("auth_level", level);
        return o;
    }

    /** The level is the space's: either partner sets it for both. */
    private Object visitorAuthSet(Request q) {
        Store.Account user = q.requireUser();
        int level = q.getInt("level", 0);
        if (level != 1 && level != 2 && level != 4) {
            throw new Request.Refusal(400, "访客权限不对");
        }
        data(user).visitorLevel = level;
        return auth(level);
    }

    /** The space's visitors, newest first: total, and today's (the server's day) among them. */
    private Object visitors(Request q) {
        SpaceData d = data(q.requireUser());
        JsonArray list = new JsonArray();
        int today = 0;
        for (JsonObject v : d.visitors) {
            list.add(v.deepCopy());
            today += java.time.Instant.ofEpochMilli(v.get("time").getAsLong()).atZone(LocalServer.ZONE).toLocalDate()
                    .equals(java.time.LocalDate.now(LocalServer.ZONE)) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("today", today);
        o.add("data", list);
        return o;
    }

    // ---- what only a tour or test calls ----

    /**
     * A QQ user (name, openId, avatar address or none) looks at the space of host (either partner), as the QQ
     * side would tell the server; friend: a QQ friend of the couple. Kept (the visitor's earlier visit
     * dropped) when the space's level lets the user in: everyone (1), QQ friends (2), nobody but the two (4).
     * Answers whether it was kept; nothing the app sends makes a visit.
     */
    public static boolean visit(LocalServer server, Store.Account host, String name, String openId, String photo, boolean friend) {
        SpaceData d = RUNNING.get(server).data(host);
        if (d.visitorLevel == 4 || (d.visitorLevel == 2 && !friend)) {
            return false;
        }
        JsonObject v = new JsonObject();
        v.addProperty("name", name);
        v.addProperty("open_id", openId);
        // the visitor list shows each visitor's picture: without one, the head every account starts with (CoreRoutes keeps it)
        v.addProperty("photo", photo == null || photo.isEmpty() ? server.url() + "/" + LocalServer.FILES_PATH + "avatar-default.png" : photo);
        v.addProperty("time", System.currentTimeMillis());
        synchronized (d.visitors) {
            d.visitors.removeIf(old -> openId.equals(old.get("open_id").getAsString()));
            d.visitors.add(0, v);
        }
        return true;
    }
}
