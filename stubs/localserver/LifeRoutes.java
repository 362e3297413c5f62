// Part of the server stand-in (see LocalServer): the paths of area 4-life: the life community
// (shared/server/paths.tsv). Groups ("tabs"), banners, moderators and the talent board are operator
// data ("life" in operator-data.json); posts, comments, replies, likes, messages and reports are what
// the apps send, kept for the process and seen by every user.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.api.model.LifeTalentUser;
import com.talvotro.welove.life.v3.api.model.receive.LifeHomeCategoryReceive;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentRankReceive;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentUserReceive;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

/**
 * The bbs ("v5/bbs/..."): a post is kept in its group and listed newest first, by page, to every
 * user; comments, replies and likes are kept with it and tell the author in his messages (type 1:
 * replies, type 2: notices); a user's published, liked and "tell" lists; moderators (operator data
 * "moderators", account names) delete, move and mark posts; reports are kept.
 */
final class LifeRoutes {

    private static final int PAGE = 20;
    private static final Gson RX = LocalServer.RX_GSON;

    static final class Post {
        long id;
        long userId;
        int tabId;
        String title;
        String content;
        String photoIds;
        int tell;
        long time;
        volatile long mtime;
        boolean essence;
        boolean locked;
        boolean recommended;
        final Set<Long> likes = ConcurrentHashMap.newKeySet();
        final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    static final class Comment {
        long id;
        long userId;
        int pos;
        String content;
        long time;
        boolean top;
        final Set<Long> likes = ConcurrentHashMap.newKeySet();
        final List<Replies> replies = new CopyOnWriteArrayList<>();
    }

    /** A message kept for a user: kind 1 (replies) or 2 (notices). */
    static final class Note {
        int kind;
        final LifeNotificationReplyResult.Messages message = new LifeNotificationReplyResult.Messages();
    }

    static final class Report {
        long userId;
        long feedId;
        long commentId;
        String reason;
        long time;
    }

    private final Store store;
    private final JsonObject data;
    private final Map<Long, Post> posts = new ConcurrentHashMap<>();
    /** userId -> the posts the user liked, last liked first. */
    private final Map<Long, List<Long>> liked = new ConcurrentHashMap<>();
    /** userId -> the user's messages, newest first. */
    private final Map<Long, List<Note>> messages = new ConcurrentHashMap<>();
    private final List<Report> reports = new CopyOnWriteArrayList<>();

    private LifeRoutes(Store store) {
        this.store = store;
        this.data = store.data("life");
    }

    static void register(LocalServer server) {
        LifeRoutes life = new LifeRoutes(server.store);
        server.route("v5/bbs/home", r -> life.section("banners"));
        server.route("v5/bbs/tab/list", r -> life.section("tabs"));
        server.route("v5/bbs/feed/publish", life::publish);
        server.route("v5/bbs/feed/list", life::feedList);
        server.route("v5/bbs/hot/list", life::hotList);
        server.route("v5/bbs/feed/detail", life::detail);
        server.route("v5/bbs/feed/pub_list", life::publishedList);
        server.route("v5/bbs/mark/list", life::likedList);
        server.route("v5/bbs/feed/tell_list", life::tellList);
        server.route("v5/bbs/comment/publish", life::comment);
        server.route("v5/bbs/comment/list", life::commentList);
        server.route("v5/bbs/comment/hot", life::hotComments);
        server.route("v5/bbs/comment/reply", life::reply);
        server.route("v5/bbs/reply/list", life::replyList);
        server.route("v5/bbs/action", life::action);
        server.route("v5/bbs/admin/action", life::adminAction);
        server.route("v5/bbs/report/post", life::report);
        server.route("v5/bbs/my/msg", life::myMessages);
        server.route("v5/bbs/msg/delete", life::deleteMessages);
        server.route("v5/life/home", r -> life.lifeHome(r, true));
        server.route("v5/life/group/home", r -> life.lifeHome(r, false));
        server.route("v4/life/talent/rank", life::talentRank);
        server.route("v4/life/talent/feeds", life::talentFeeds);
    }

    /** An operator list of the "life" section, as {"name": [...]}. */
    private JsonObject section(String name) {
        JsonObject answer = new JsonObject();
        JsonElement list = data.get(name);
        answer.add(name, list == null ? new JsonArray() : list);
        return answer;
    }

    // ---- posts ----

    private Object publish(Request request) {
        Store.Account user = request.requireUser();
        String content = request.get("content", "");
        String title = request.get("title", "");
        if (content.isEmpty() && title.isEmpty() && request.get("photo_ids", "").isEmpty()) {
            throw new Request.Refusal(1401, "内容不能为空");
        }
        int tabId = request.getInt("tab_id", 0);
        if (tab(tabId) == null) {
            throw new Request.Refusal(1402, "没有这个小组");
        }
        Post post = new Post();
        post.id = store.nextId();
        post.userId = user.id;
        post.tabId = tabId;
        post.title = title;
        post.content = content;
        post.photoIds = request.get("photo_ids", "");
        post.tell = request.getInt("tell", 0);
        post.time = System.currentTimeMillis();
        post.mtime = post.time;
        posts.put(post.id, post);
        JsonObject answer = new JsonObject();
        // the old client (ApiClient) reads "feedId" with plain Gson, the rx client "feed_id"
        answer.addProperty("feedId", post.id);
        answer.addProperty("feed_id", post.id);
        return answer;
    }

    /** type 0 all (by last activity), 1 essence (by last activity), 2 new (by post time); time: before this. */
    private Object feedList(Request request) {
        Store.Account user = request.requireUser();
        int tabId = request.getInt("tab_id", 0);
        int type = request.getInt("type", 0);
        ToLongFunction<Post> key = type == 2 ? p -> p.time : p -> p.mtime;
        return feeds(user, page(p -> p.tabId == tabId && (type != 1 || p.essence), key, request.getLong("time", 0)));
    }

    private Object publishedList(Request request) {
        Store.Account user = request.requireUser();
        return feeds(user, page(p -> p.userId == user.id, p -> p.time, request.getLong("time", 0)));
    }

    private Object likedList(Request request) {
        Store.Account user = request.requireUser();
        List<Post> list = new ArrayList<>();
        for (Long id : liked.getOrDefault(user.id, Collections.emptyList())) {
            Post post = posts.get(id);
            if (post != null) {
                list.add(post);
            }
        }
        return feeds(user, slice(list, request.getInt("begin", 0)));
    }

    /** The posts the user and the partner told each other about. */
    private Object tellList(Request request) {
        Store.Account user = request.requireUser();
        Store.Account partner = store.partner(user);
        long partnerId = partner == null ? -1 : partner.id;
        List<Post> list = all(p -> p.tell == 1 && (p.userId == user.id || p.userId == partnerId), p -> p.time, 0);
        return feeds(user, slice(list, request.getInt("begin", 0)));
    }

    /** Every post by last activity, a page of "limit" before the time, the recommended first. */
    private Object hotList(Request request) {
        Store.Account user = request.requireUser();
        List<Post> list = slice(all(p -> true, p -> p.mtime, request.getLong("time", 0)), 0, request.getPageSize("limit", PAGE));
        list.sort(Comparator.comparing((Post p) -> !p.recommended));
        List<LifeHotListResult.HotFeeds> hot = new ArrayList<>();
        for (Post post : list) {
            hot.add(RX.fromJson(RX.toJsonTree(feed(user, post)), LifeHotListResult.HotFeeds.class));
            hot.get(hot.size() - 1).setTab(tab(post.tabId));
        }
        LifeHotListResult answer = new LifeHotListResult();
        answer.setFeeds(hot);
        return rx(answer);
    }

    private Object detail(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        LifeFeedListResult.LifeFeeds listed = feed(user, post);
        LifeFeedDetailResult.Feed feed = new LifeFeedDetailResult.Feed();
        feed.setFeedId(post.id);
        feed.setUserId(post.userId);
        feed.setTitle(post.title);
        feed.setText(post.content);
        feed.setUserName(listed.getUserName());
        feed.setHead(listed.getHead());
        feed.setImages(listed.getImages());
        feed.setTime(post.time);
        feed.setCommentCount(post.comments.size());
        LifeFeedDetailResult answer = new LifeFeedDetailResult();
        answer.setFeed(feed);
        answer.setAds(new ArrayList<>());
        return rx(answer);
    }

    /** The posts that pass, newest first by the key, those before the time (when not 0), one page. */
    private List<Post> page(Predicate<Post> filter, ToLongFunction<Post> key, long before) {
        return slice(all(filter, key, before), 0);
    }

    private List<Post> all(Predicate<Post> filter, ToLongFunction<Post> key, long before) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (filter.test(post) && (before <= 0 || key.applyAsLong(post) < before)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparingLong(key).reversed());
        return list;
    }

    private static <T> List<T> slice(List<T> list, int begin) {
        return slice(list, begin, PAGE);
    }

    private static <T> List<T> slice(List<T> list, int begin, int count) {
        int from = Math.min(Math.max(begin, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + Math.max(count, 1), list.size())));
    }

    private JsonElement feeds(Store.Account user, List<Post> list) {
        List<LifeFeedListResult.LifeFeeds> feeds = new ArrayList<>();
        for (Post post : list) {
            feeds.add(feed(user, post));
        }
        LifeFeedListResult answer = new LifeFeedListResult();
        answer.setFeeds(feeds);
        return rx(answer);
    }

    private LifeFeedListResult.LifeFeeds feed(Store.Account user, Post post) {
        Store.Account author = store.account(post.userId);
        LifeFeedListResult.LifeFeeds feed = new LifeFeedListResult.LifeFeeds();
        feed.setFeedId(post.id);
        feed.setTitle(post.title);
        feed.setShortTxt(post.content.length() > 100 ? post.content.substring(0, 100) : post.content);
        List<String> images = new ArrayList<>();
        for (String id : post.photoIds.split(",")) {
            String url = id.trim().isEmpty() ? null : store.photoUrls.get(Long.parseLong(id.trim()));
            if (url != null) {
                images.add(url);
            }
        }
        feed.setImages(images);
        feed.setUserName(author == null ? "" : author.name);
        feed.setHead(author == null ? "" : author.avatar);
        feed.setSex(author == null ? 0 : author.gender);
        feed.setTime(post.time);
        feed.setMtime(post.mtime);
        feed.setEssence(post.essence ? 1 : 0);
        feed.setReplyCnt(post.comments.size());
        feed.setLikeCnt(post.likes.size());
        feed.setIsLike(post.likes.contains(user.id) ? 1 : 0);
        feed.setStatus(post.locked ? 1 : 0);
        return feed;
    }

    private Post post(long id) {
        Post post = posts.get(id);
        if (post == null) {
            throw new Request.Refusal(1404, "帖子已被删除");
        }
        return post;
    }

    // ---- comments and replies ----

    private Object comment(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        String content = request.get("content", "");
        if (content.isEmpty()) {
            throw new Request.Refusal(1401, "内容不能为空");
        }
        if (post.locked) {
            throw new Request.Refusal(1405, "帖子已锁定");
        }
        Comment comment = new Comment();
        comment.id = store.nextId();
        comment.userId = user.id;
        comment.content = content;
        comment.time = System.currentTimeMillis();
        synchronized (post) {
            comment.pos = post.comments.isEmpty() ? 1 : post.comments.get(post.comments.size() - 1).pos + 1;
            post.comments.add(comment);
        }
        post.mtime = comment.time;
        tell(post.userId, user, 1, 1, post, comment.id, post.id, excerpt(post), content, content);
        JsonObject answer = new JsonObject();
        answer.addProperty("comment_id", comment.id);
        return answer;
    }

    /** order 0 oldest first, 1 newest first; user_id: only that user's; from_id: after that comment. */
    private Object commentList(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        long only = request.getLong("user_id", 0);
        long from = request.getLong("from_id", 0);
        List<Comment> list = new ArrayList<>();
        for (Comment c : post.comments) {
            if (only == 0 || c.userId == only) {
                list.add(c);
            }
        }
        if (request.getInt("order", 0) == 1) {
            Collections.reverse(list);
        }
        if (from == 0) {
            list.sort(Comparator.comparing((Comment c) -> !c.top));
        } else {
            int at = 0;
            while (at < list.size() && list.get(at).id != from) {
                at++;
            }
            list = list.subList(Math.min(at + 1, list.size()), list.size());
        }
        return comments(user, post, list.subList(0, Math.min(PAGE, list.size())));
    }

    /** The liked comments, most liked first; begin: offset. */
    private Object hotComments(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        List<Comment> list = new ArrayList<>();
        for (Comment c : post.comments) {
            if (!c.likes.isEmpty()) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt((Comment c) -> c.likes.size()).reversed());
        return comments(user, post, slice(list, request.getInt("begin", 0)));
    }

    private JsonObject comments(Store.Account user, Post post, List<Comment> list) {
        JsonArray comments = new JsonArray();
        for (Comment c : list) {
            Store.Account author = store.account(c.userId);
            LifeComment comment = new LifeComment();
            comment.setCommentId(c.id);
            comment.setUserId(c.userId);
            comment.setName(author == null ? "" : author.name);
            comment.setHead(author == null ? "" : author.avatar);
            comment.setSex(author == null ? 0 : author.gender);
            comment.setRole(author != null && moderator(author) ? 2 : 0);
            comment.setPos(c.pos);
            LifeComment.Content text = new LifeComment.Content();
            text.setTxt(c.content);
            comment.setContent(Collections.singletonList(text));
            comment.setTime(c.time);
            comment.setLikeCnt(c.likes.size());
            comment.setIsLike(c.likes.contains(user.id) ? 1 : 0);
            comment.setReplyCnt(c.replies.size());
            comment.setReplies(new ArrayList<>(c.replies.subList(0, Math.min(3, c.replies.size()))));
            comments.add(RX.toJsonTree(comment));
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", comments);
        return answer;
    }

    /** A reply under a comment; reply_to: the reply answered (0: the comment itself). */
    private Object reply(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        Comment comment = comment(post, request.getLong("comment_id", 0));
        String content = request.get("content", "");
        if (content.isEmpty()) {
            throw new Request.Refusal(1401, "内容不能为空");
        }
        long replyTo = request.getLong("reply_to", 0);
        long toUserId = comment.userId;
        for (Replies r : comment.replies) {
            if (r.getReplyId() == replyTo) {
                toUserId = r.getUserId();
            }
        }
        Store.Account to = store.account(toUserId);
        Replies reply = new Replies();
        reply.setReplyId(store.nextId());
        reply.setUserId(user.id);
        reply.setName(user.name);
        reply.setToName(to == null ? "" : to.name);
        reply.setContent(content);
        reply.setTime(System.currentTimeMillis());
        comment.replies.add(reply);
        post.mtime = reply.getTime();
        tell(toUserId, user, 1, toUserId == comment.userId ? 2 : 3, post, comment.id, replyTo, comment.content, content, content);
        JsonObject answer = new JsonObject();
        answer.addProperty("reply_id", reply.getReplyId());
        return answer;
    }

    /** from_id: after that reply. */
    private Object replyList(Request request) {
        request.requireUser();
        Comment comment = comment(post(request.getLong("feed_id", 0)), request.getLong("comment_id", 0));
        long from = request.getLong("from_id", 0);
        List<Replies> list = new ArrayList<>();
        boolean after = from == 0;
        for (Replies r : comment.replies) {
            if (after && list.size() < PAGE) {
                list.add(r);
            }
            after |= r.getReplyId() == from;
        }
        JsonObject answer = new JsonObject();
        answer.add("replies", RX.toJsonTree(list));
        return answer;
    }

    private static Comment comment(Post post, long id) {
        for (Comment c : post.comments) {
            if (c.id == id) {
                return c;
            }
        }
        throw new Request.Refusal(1404, "评论已被删除");
    }

    // ---- actions ----

    /** 1 delete own post, 2 delete own comment (item_id or comment_id), 3 like, 4 unlike (the comment, else the post). */
    private Object action(Request request) {
        Store.Account user = request.requireUser();
        Post post = post(request.getLong("feed_id", 0));
        long commentId = request.getLong("comment_id", 0);
        int action = request.getInt("action", 0);
        if (action == 1 || action == 2) {
            long itemId = request.getLong("item_id", 0);
            Comment comment = action == 2 ? comment(post, itemId != 0 ? itemId : commentId) : null;
            if ((comment == null ? post.userId : comment.userId) != user.id && !moderator(user)) {
                throw new Request.Refusal(1403, "没有权限");
            }
            remove(post, comment);
        } else if (action == 3 || action == 4) {
            Comment comment = commentId == 0 ? null : comment(post, commentId);
            Set<Long> likes = comment == null ? post.likes : comment.likes;
            if (action == 4) {
                likes.remove(user.id);
                if (comment == null) {
                    liked.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).remove(post.id);
                }
            } else if (likes.add(user.id)) {
                if (comment == null) {
                    liked.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(0, post.id);
                }
                String text = user.name + (comment == null ? " 赞了你的帖子" : " 赞了你的评论");
                tell(comment == null ? post.userId : comment.userId, user, 2, 4, post,
                        comment == null ? 0 : comment.id, post.id, comment == null ? excerpt(post) : comment.content, "", text);
            }
        }
        return new JsonObject();
    }

    /** A moderator's action: 1/103/104 delete the post, 2/203/204 delete a comment (item_id), 5 essence, 6 move (to_tab_id), 7 lock, 8 recommend, 9/10 comment top. */
    private Object adminAction(Request request) {
        Store.Account user = request.requireUser();
        if (!moderator(user)) {
            throw new Request.Refusal(1403, "没有权限");
        }
        Post post = post(request.getLong("feed_id", 0));
        int action = request.getInt("action", 0);
        long itemId = request.getLong("item_id", 0);
        if (action == 1 || action == 103 || action == 104) {
            remove(post, null);
        } else if (action == 2 || action == 203 || action == 204) {
            remove(post, comment(post, itemId));
        } else if (action == 5) {
            post.essence = !post.essence;
        } else if (action == 6) {
            int to = request.getInt("to_tab_id", 0);
            if (tab(to) == null) {
                throw new Request.Refusal(1402, "没有这个小组");
            }
            post.tabId = to;
        } else if (action == 7) {
            post.locked = !post.locked;
        } else if (action == 8) {
            post.recommended = !post.recommended;
        } else if (action == 9 || action == 10) {
            comment(post, itemId).top = action == 9;
        }
        if (post.userId != user.id && action != 9 && action != 10) {
            tell(post.userId, user, 2, 5, post, itemId, post.id, excerpt(post), "", "管理员处理了你的帖子：" + excerpt(post));
        }
        return new JsonObject();
    }

    private void remove(Post post, Comment comment) {
        if (comment != null) {
            post.comments.remove(comment);
        } else {
            posts.remove(post.id);
            for (List<Long> list : liked.values()) {
                list.remove(post.id);
            }
        }
    }

    private Object report(Request request) {
        Report report = new Report();
        report.userId = request.requireUser().id;
        report.feedId = request.getLong("feed_id", 0);
        report.commentId = request.getLong("comment_id", 0);
        report.reason = request.get("reason", "");
        report.time = System.currentTimeMillis();
        reports.add(report);
        return new JsonObject();
    }

    private boolean moderator(Store.Account user) {
        JsonElement names = data.get("moderators");
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                if (name.getAsString().equals(user.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- messages ----

    /** Keeps a message for a user (not for the user's own doings). kind: 1 replies, 2 notices. */
    private void tell(long toUserId, Store.Account from, int kind, int type, Post post, long itemId, long refId,
                      String refText, String replyText, String text) {
        if (toUserId == from.id) {
            return;
        }
        Note note = new Note();
        note.kind = kind;
        LifeNotificationReplyResult.Messages message = note.message;
        message.setMsgId(store.nextId());
        message.setType(type);
        message.setFeedId(post.id);
        message.setItemId(itemId);
        message.setRefId(refId);
        message.setRefText(refText);
        message.setReplyText(replyText);
        message.setText(text);
        message.setUserName(from.name);
        message.setSex(from.gender);
        message.setImg(from.avatar);
        message.setIsNew(1);
        message.setTime(System.currentTimeMillis());
        message.setTab(tab(post.tabId));
        messages.computeIfAbsent(toUserId, k -> new CopyOnWriteArrayList<>()).add(0, note);
    }

    /** type 1 replies, 2 notices; time: older than this. A listed message is no longer new. */
    private Object myMessages(Request request) {
        Store.Account user = request.requireUser();
        int kind = request.getInt("type", 1);
        long before = request.getLong("time", 0);
        List<JsonElement> page = new ArrayList<>();
        for (Note note : messages.getOrDefault(user.id, Collections.emptyList())) {
            LifeNotificationReplyResult.Messages m = note.message;
            if (note.kind == kind && (before <= 0 || m.getTime() < before) && page.size() < PAGE) {
                page.add(RX.toJsonTree(m));
                m.setIsNew(0);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", RX.toJsonTree(page));
        return answer;
    }

    private Object deleteMessages(Request request) {
        Store.Account user = request.requireUser();
        List<Note> mine = messages.getOrDefault(user.id, Collections.emptyList());
        for (String id : request.get("msg_ids", "").split(",")) {
            mine.removeIf(note -> id.trim().equals(String.valueOf(note.message.getMsgId())));
        }
        return new JsonObject();
    }

    // ---- the older life home and its talent board (operator data "talentBoard") ----

    /** The groups as categories with their post counts, and on the life page the talent board's top. */
    private Object lifeHome(Request request, boolean talents) {
        Store.Account user = request.requireUser();
        List<LifeHomeCategoryReceive> categories = new ArrayList<>();
        for (JsonElement tab : tabs()) {
            LifeTabModel model = RX.fromJson(tab, LifeTabModel.class);
            LifeHomeCategoryReceive category = new LifeHomeCategoryReceive();
            category.setCategoryId(model.getTabId());
            category.setName(model.getName());
            category.setIconUrl(model.getImg());
            category.setFeedCount((int) posts.values().stream().filter(p -> p.tabId == model.getTabId()).count());
            categories.add(category);
        }
        List<LifeTalentRank> board = board(2);
        HomeGroupModel home = new HomeGroupModel();
        home.setCategories(categories);
        home.setTalentUsers(talents ? board.subList(0, Math.min(10, board.size())) : new ArrayList<>());
        home.setAuthority(moderator(user) ? 1 : 0);
        home.setTalent(rankOf(board, user.id) == null ? 0 : 1);
        JsonObject answer = rx(home);
        answer.add("banners", section("banners").get("banners"));
        return answer;
    }

    /** type 1 this month's posts, 2 all; start, count: the page; with the user's own place. */
    private Object talentRank(Request request) {
        Store.Account user = request.requireUser();
        List<LifeTalentRank> board = board(request.getInt("type", 2));
        LifeTalentRank mine = rankOf(board, user.id);
        LifeTalentRankReceive answer = new LifeTalentRankReceive();
        answer.setTalent(mine == null ? 0 : 1);
        answer.setInRank(mine == null ? 0 : 1);
        answer.setRank(mine == null ? 0 : mine.getRank());
        answer.setScore(mine == null ? 0 : mine.getScore());
        LifeTalentRank above = mine == null ? (board.isEmpty() ? null : board.get(board.size() - 1))
                : mine.getRank() > 1 ? board.get(mine.getRank() - 2) : null;
        answer.setScoreGap(above == null ? 0 : above.getScore() - answer.getScore());
        answer.setUsers(slice(board, request.getInt("start", 0), request.getPageSize("count", PAGE)));
        return answer;
    }

    /** One user's posts (start, count) and place on the board. */
    private Object talentFeeds(Request request) {
        Store.Account viewer = request.requireUser();
        long userId = request.getLong("user_id", 0);
        List<Post> list = all(p -> p.userId == userId, p -> p.time, 0);
        List<LifeFeedV3> feeds = new ArrayList<>();
        for (Post post : slice(list, request.getInt("start", 0), request.getPageSize("count", PAGE))) {
            LifeFeedListResult.LifeFeeds feed = feed(viewer, post);
            LifeFeedV3 old = new LifeFeedV3();
            old.setFeedId(post.id);
            old.setUserId(post.userId);
            old.setUserName(feed.getUserName());
            old.setGender(feed.getSex());
            old.setHeadurl(feed.getHead());
            old.setCategory(post.tabId);
            old.setTitle(post.title);
            old.setText(post.content);
            old.setPhotos(feed.getImages());
            old.setTime(post.time);
            old.setLikeCount(feed.getLikeCnt());
            old.setCommentCount(feed.getReplyCnt());
            feeds.add(old);
        }
        LifeTalentRank rank = rankOf(board(2), userId);
        Store.Account user = store.account(userId);
        LifeTalentUser talent = new LifeTalentUser();
        talent.setUserId(userId);
        talent.setUserName(user == null ? "" : user.name);
        talent.setGender(user == null ? 0 : user.gender);
        talent.setHeadurl(user == null ? "" : user.avatar);
        Store.Account lover = user == null ? null : store.partner(user);
        talent.setLoverHeadurl(lover == null ? "" : lover.avatar);
        talent.setTitle(rank == null ? "" : rank.getTitle());
        talent.setScore(rank == null ? 0 : rank.getScore());
        talent.setTotalLikeCount(rank == null ? 0 : rank.getTotalLikeCount());
        talent.setTalent(rank == null ? 0 : 1);
        LifeTalentUserReceive answer = new LifeTalentUserReceive();
        answer.setFeeds(feeds);
        answer.setFeedTotal(list.size());
        answer.setTalentUser(talent);
        return answer;
    }

    /** The users whose posts and comments got at least the board's "minScore" likes, most first. */
    private List<LifeTalentRank> board(int type) {
        JsonObject spec = data.has("talentBoard") ? data.getAsJsonObject("talentBoard") : new JsonObject();
        int min = spec.has("minScore") ? spec.get("minScore").getAsInt() : 1;
        long since = type == 1 ? System.currentTimeMillis() - 30L * 24 * 3600 * 1000 : 0;
        Map<Long, Integer> scores = new ConcurrentHashMap<>();
        for (Post post : posts.values()) {
            if (post.time >= since) {
                scores.merge(post.userId, post.likes.size(), Integer::sum);
                for (Comment c : post.comments) {
                    scores.merge(c.userId, c.likes.size(), Integer::sum);
                }
            }
        }
        List<LifeTalentRank> board = new ArrayList<>();
        scores.entrySet().stream().filter(e -> e.getValue() >= min)
                .sorted(Map.Entry.<Long, Integer>comparingByValue().reversed()).forEach(e -> {
                    Store.Account user = store.account(e.getKey());
                    Store.Account lover = user == null ? null : store.partner(user);
                    LifeTalentRank rank = new LifeTalentRank();
                    rank.setRank(board.size() + 1);
                    rank.setUserId(e.getKey());
                    rank.setUserName(user == null ? "" : user.name);
                    rank.setGender(user == null ? 0 : user.gender);
                    rank.setHeadurl(user == null ? "" : user.avatar);
                    rank.setLoverHeadurl(lover == null ? "" : lover.avatar);
                    rank.setTitle(spec.has("title") ? spec.get("title").getAsString() : "");
                    rank.setScore(e.getValue());
                    rank.setTotalLikeCount(e.getValue());
                    rank.setTalent(1);
                    board.add(rank);
                });
        return board;
    }

    private static LifeTalentRank rankOf(List<LifeTalentRank> board, long userId) {
        for (LifeTalentRank rank : board) {
            if (rank.getUserId() == userId) {
                return rank;
            }
        }
        return null;
    }

    // ---- helpers ----

    private JsonArray tabs() {
        JsonElement tabs = data.get("tabs");
        return tabs != null && tabs.isJsonArray() ? tabs.getAsJsonArray() : new JsonArray();
    }

    private LifeTabModel tab(int tabId) {
        for (JsonElement tab : tabs()) {
            LifeTabModel model = RX.fromJson(tab, LifeTabModel.class);
            if (model.getTabId() == tabId) {
                return model;
            }
        }
        return null;
    }

    private static String excerpt(Post post) {
        String text = post.title.isEmpty() ? post.content : post.title;
        return text.length() > 40 ? text.substring(0, 40) : text;
    }

    /** An app result model as the rx client reads it. */
    private static JsonObject rx(Object model) {
        return RX.toJsonTree(model).getAsJsonObject();
    }
}
