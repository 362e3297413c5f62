// Part of the server stand-in (see LocalServer): the paths of area 5-games-shop-pay: games, shop and pay
// (shared/server/paths.tsv). The games' servers are not rebuilt: the love tree's state (growth and level,
// the day's water and sunshine, gold, fertiliser, resign cards, decorations, care records, entries), game settings,
// ball scores and sugar-game invites are kept from what the app sends and answered back; a game resource
// to download is an empty package, the tree's the plainest pack its scenes read (operator-data.json, "treePack"). Shop goods are operator data (operator-data.json, "gamesShopPay");
// addresses and orders are kept per space. Pay: orders are made and every status answers unpaid; only a
// test's own call (paid) marks one paid, a shop order's parcels then sent (a mail number made from the order's
// and each parcel's id; its route says so, with the carrier's hotline and icon from the operator data's mailInfos).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Answers the games, shop and pay paths from in-memory maps. register builds one instance per
 * LocalServer, and the constructor reads the operator data and writes the tree pack's files and
 * config once. The instance is recorded in a weak map, so the public static calls a test makes
 * (paid, keepAddress, inviteToSugarGame) reach the same state the routes use. Trees, addresses and
 * orders are keyed by spaceKey; care, reminders, tree versions, ball scores and invites are keyed
 * by the user's id. Routes wrapped in bothSpellings also get a snake_case copy of every object
 * field, at every depth. A shop order passes through buy (which calls postage for the carrier's
 * fee and stores the order with status 1 and one delivery per address), then orderSign or
 * midasOrder (a pay order), then paid, which finds the shop order by purchaseId and fills the mail
 * numbers that mailStatus reports.
 */
public final class GamesShopPayRoutes {

    /** The server's days are China's (the app shows them in the server's time zone). */
    private static final ZoneId ZONE = LocalServer.ZONE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Growth of one level; a level has 5 stages. */
    private static final int LEVEL_GROWTH = 100;
    private static final int OP_GROWTH = 10;
    private static final int STATUS_UNPAID = 1;
    private static final int STATUS_PAID = 2;
    private static final int STATUS_SENT = 4;
    /** The tree's goods paid through Midas, as the app names them: resign cards (1000, 1001), fertiliser (1002). */
    private static final int GOODS_FERTILISER = 1002;
    private static final int FERTILISER_DAYS = 30;

    private static final Map<LocalServer, GamesShopPayRoutes> RUNNING = Collections.synchronizedMap(new WeakHashMap<>());

    private final LocalServer server;
    private final Store store;
    private final JsonObject shop;
    /** The tree's resource pack: version, config address, size and md5, total bytes. */
    private final JsonObject treePack;
    /** The magic house's goods by id, with their prices in gold (the pack's LTMagic.plist). */
    private final JsonObject treeAccessories;
    /** Trees, addresses and orders by space (an unpaired user's by minus the user's id). */
    private final Map<Long, Tree> trees = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> addresses = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> orders = new ConcurrentHashMap<>();
    /** Pay orders by id: orderId, goodsId, price, purchaseId (a shop order's), status. */
    private final Map<Long, JsonObject> payOrders = new ConcurrentHashMap<>();
    /** Per user: game sign-in reminder settings (type -> value), tree version, ball scores, sugar invite. */
    private final Map<Long, Map<Integer, Integer>> signReminders = new ConcurrentHashMap<>();
    private final Map<Long, Integer> treeVersions = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> ballScores = new ConcurrentHashMap<>();
    private final Map<Long, Integer> sugarInvites = new ConcurrentHashMap<>();
    /** Per user: each time the tree game was entered with its resources ready (the app's report), newest first. */
    private final Map<Long, List<String>> treeEnters = new ConcurrentHashMap<>();

    /** One couple's tree. */
    private static final class Tree {
        final long id;
        String name;
        int growth;
        int gold;
        int guided;
        String fertilizerEndDate;
        /** Users whose partner bought fertiliser they have not yet been told of, and when. */
        final Map<Long, String> loverBoughtFertiliser = new ConcurrentHashMap<>();
        final Map<Long, Care> care = new ConcurrentHashMap<>();
        final List<JsonObject> ops = new CopyOnWriteArrayList<>();
        final List<JsonObject> shopping = new CopyOnWriteArrayList<>();
        /** Owned decorations: goods id -> position worn at, or -1 while not worn. */
        final Map<Integer, Integer> goods = new ConcurrentHashMap<>();

        Tree(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One partner's care of the tree: the days watered and sunned, resign cards and their records. */
    private static final class Care {
        final Set<String> water = ConcurrentHashMap.newKeySet();
        final Set<String> sun = ConcurrentHashMap.newKeySet();
        int cards;
        final List<JsonObject> cardRecords = new CopyOnWriteArrayList<>();

        boolean complete(String day) {
            return water.contains(day) && sun.contains(day);
        }

        /** Days cared for in a row up to today (or up to yesterday while today is open). */
        int lastingDays() {
            LocalDate day = LocalDate.now(ZONE);
            if (!complete(day.toString())) {
                day = day.minusDays(1);
            }
            int n = 0;
            while (complete(day.toString())) {
                n++;
                day = day.minusDays(1);
            }
            return n;
        }
    }

    private GamesShopPayRoutes(LocalServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject data = store.data("gamesShopPay");
        shop = data.has("shop") ? data.getAsJsonObject("shop") : new JsonObject();
        treePack = treePack(data.getAsJsonObject("treePack"));
        treeAccessories = data.getAsJsonObject("treePack").getAsJsonObject("magic").getAsJsonObject("accessories");
    }

    /**
     * The tree's resource pack, as TreeGameResDownloadService fetches it and InitScreen and the magic
     * house read it: a config (XML, one &lt;res&gt; a file: res_name, download_url, size, md5) listing
     * love-tree.pack (a libGDX atlas of one region on love-tree.png), LoveTree.plist (the levels),
     * LTMagic.plist (the magic house's positions and goods), the tree's font, the pictures the
     * magic house shows, each a square of one colour (operator-data.json, "treePack"), and its digits
     * (magichouse_number_0 to _9, each the digit's glyph) for the gold and prices. Every file is
     * kept under tree/; the answer holds the version, the config's address, size and md5 and the
     * total bytes.
     */
    private JsonObject treePack(JsonObject data) {
        try {
            int version = data.get("version").getAsInt();
            Map<String, byte[]> files = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
                files.put(image.getKey(), CoreRoutes.png(image.getValue().getAsString()));
            }
            for (int digit = 0; digit <= 9; digit++) {
                files.put("magichouse_number_" + digit + ".png", digit(digit));
            }
            files.put("love-tree.pack", ("\nlove-tree_png\nsize: 64,64\nformat: RGBA8888\nfilter: Nearest,Nearest\nrepeat: none\n"
                    + "tree\n  rotate: false\n  xy: 0, 0\n  size: 64, 64\n  orig: 64, 64\n  offset: 0, 0\n  index: -1\n")
                    .getBytes(StandardCharsets.UTF_8));
            files.put("love-tree-font.fnt", ("info face=\"tree\" size=16 bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1\n"
                    + "common lineHeight=16 base=14 scaleW=64 scaleH=64 pages=1 packed=0\npage id=0 file=\"love-tree-font_png\"\nchars count=1\n"
                    + "char id=32 x=0 y=0 width=0 height=0 xoffset=0 yoffset=0 xadvance=8 page=0 chnl=0\n").getBytes(StandardCharsets.UTF_8));
            files.put("LoveTree.plist", data.get("levels").toString().getBytes(StandardCharsets.UTF_8));
            files.put("LTMagic.plist", data.get("magic").toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree_res version=\"" + version + "\">");
            int bytes = 0;
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                String url = server.keepFile("tree/v" + version + "/" + file.getKey(), file.getValue());
                config.append("<res res_name=\"").append(file.getKey()).append("\" download_url=\"").append(url)
                        .append("\" size=\"").append(file.getValue().length).append("\" md5=\"").append(md5(file.getValue())).append("\"/>");
                bytes += file.getValue().length;
            }
            byte[] cfg = config.append("</tree_res>").toString().getBytes(StandardCharsets.UTF_8);
            JsonObject pack = new JsonObject();
            pack.addProperty("version", version);
            pack.addProperty("popUpNote", data.get("popUpNote").getAsString());
            pack.addProperty("cfgUrl", server.keepFile("tree/tree_res_cfg_v" + version + ".xml", cfg));
            pack.addProperty("cfgSize", cfg.length);
            pack.addProperty("cfgMd5", md5(cfg));
            pack.addProperty("dataBytes", bytes + cfg.length);
            return pack;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One of the digits Number2Pic draws the magic house's gold and prices with: the digit's glyph on a
     * clear 40x60 picture (the app shows it at half size on a 2x screen, as a bitmap of the default density).
     */
    private static byte[] digit(int digit) throws Exception {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.decode("#5D4037"));
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 56));
        java.awt.FontMetrics metrics = g.getFontMetrics();
        String text = String.valueOf(digit);
        g.drawString(text, (40 - metrics.stringWidth(text)) / 2, (60 - metrics.getHeight()) / 2 + metrics.getAscent());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** In lower case, as the app's MD5Utils writes it. */
    private static String md5(byte[] content) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    static void register(LocalServer server) {
        GamesShopPayRoutes r = new GamesShopPayRoutes(server);
        RUNNING.put(server, r);
        // love tree
        server.route("v1/game/tree/getInfo", bothSpellings(r::treeInfo));
        server.route("v1/game/tree/data/conflict/merge", r::treeInfo);
        server.route("v1/game/tree/op", bothSpellings(r::treeOp));
        server.route("v1/game/tree/ad/view", bothSpellings(request -> r.opAnswer(request.requireUser(), 0, 0, false)));
        server.route("v1/game/tree/harvest", r::harvest);
        server.route("v1/game/tree/name", request -> {
            r.tree(request.requireUser()).name = request.get("name", "");
            return null;
        });
        server.route("v1/game/tree/fertilizer/confirm", request -> {
            r.tree(request.requireUser()).loverBoughtFertiliser.remove(request.requireUser().id);
            return null;
        });
        server.route("v1/game/tree/guide/complete", request -> {
            r.tree(request.requireUser()).guided = 1;
            return null;
        });
        server.route("v1/game/tree/getOpList", request -> page("records", r.tree(request.requireUser()).ops, request));
        server.route("v1/game/tree/card/records", request -> page("records", r.care(request.requireUser()).cardRecords, request));
        server.route("v1/game/tree/records", r::careRecords);
        server.route("v1/game/tree/compensate", r::compensate);
        server.route("v1/game/tree/video/switch/info", r::videoInfo);
        server.route("v1/game/tree/goods/getList", r::treeGoods);
        server.route("v1/game/tree/goods/getShoppingList", request -> page("shopping", r.tree(request.requireUser()).shopping, request));
        server.route("v1/game/tree/goods/buy", r::buyTreeGoods);
        server.route("v1/game/tree/goods/use", request -> r.wear(request, request.getInt("position", 0)));
        server.route("v1/game/tree/goods/unuse", request -> r.wear(request, -1));
        // the partner is reminded to care for the tree (push 13008, the tree's notice)
        server.route("v5/game/tree/op/remind", request -> {
            Store.Account user = request.requireUser();
            Store.Account partner = r.store.partner(user);
            if (partner == null) {
                throw new Request.Refusal(1006, "还没有另一半");
            }
            JsonObject packet = new JsonObject();
            packet.addProperty("type", 13008);
            packet.addProperty("from", user.id);
            packet.addProperty("count", 1);
            packet.addProperty("desc", user.name + "提醒你去照顾爱情树");
            server.push(partner.id, packet);
            return null;
        });
        // the app reports each entry to the tree game once its resource pack is ready
        server.route("v1/game/tree/android/enter", request -> {
            r.treeEnters.computeIfAbsent(request.requireUser().id, k -> new CopyOnWriteArrayList<>()).add(0, now());
            return null;
        });
        server.route("v1/game/tree/data/transfer/query", GamesShopPayRoutes::noTransfer);
        server.route("v1/game/tree/data/transfer/confirm", GamesShopPayRoutes::noTransfer);
        // game settings
        server.route("v1/game/tree/cocos/version/query", bothSpellings(r::treeVersion));
        server.route("v1/game/tree/cocos/version/save", request -> {
            r.treeVersions.put(request.requireUser().id, request.getInt("version", 0));
            return null;
        });
        server.route("v5/game/remind/signin/switch/query", request -> {
            JsonObject answer = new JsonObject();
            answer.add("settings", r.signSettings(request.requireUser()));
            return answer;
        });
        server.route("v5/game/remind/signin/switch/set", request -> {
            r.signReminders.computeIfAbsent(request.requireUser().id, k -> new ConcurrentHashMap<>())
                    .put(request.getInt("type", 0), request.getInt("value", 0));
            return null;
        });
        // Cocos2d-x games: the resource to download is an empty package
        for (String game : new String[]{"house", "sugar", "farm", "hero"}) {
            server.route("v1/game/resource/" + game, request -> r.gameResource(game));
        }
        server.route("v1/game/sugar/invite/refuse", request -> {
            r.sugarInvites.remove(request.requireUser().id);
            return null;
        });
        // ball game
        server.route("v1/game/ball/score", r::ballScore);
        server.route("v1/game/ball/getScores", r::ballScores);
        server.route("v1/game/ball/rank", r::ballRank);
        // shop
        server.route("v5/shop/index", r::shopIndex);
        server.route("v5/shop/goods/detail", r::goodsDetail);
        server.route("v5/shop/address/list", request -> {
            JsonObject answer = new JsonObject();
            answer.add("addressList", LocalServer.GSON.toJsonTree(r.list(r.addresses, request.requireUser())));
            return answer;
        });
        server.route("v5/shop/address/add", r::saveAddress);
        server.route("v5/shop/address/delete", request -> {
            long id = request.getLong("address_id", 0);
            r.list(r.addresses, request.requireUser()).removeIf(a -> a.get("addressId").getAsLong() == id);
            return null;
        });
        server.route("v5/shop/order/postage", r::postage);
        server.route("v5/shop/order/buy", r::buy);
        server.route("v5/shop/order/list", r::orderList);
        server.route("v5/shop/order/delete", request -> {
            String id = request.get("purchase_id", "");
            r.list(r.orders, request.requireUser()).removeIf(o -> id.equals(o.get("purchaseId").getAsString()));
            return null;
        });
        server.route("v5/shop/getmailstatus", r::mailStatus);
        // pay
        server.route("v1/pay/order_sign", r::orderSign);
        server.route("v1/pay/weixin/order_sign", r::orderSign);
        server.route("v5/pay/weixin/order_sign", bothSpellings(r::orderSign));
        server.route("v1/midas/pay/order", bothSpellings(r::midasOrder));
        server.route("v1/pay/order/query", bothSpellings(r::payStatus));
        server.route("v5/pay/status", bothSpellings(r::payStatus));
    }

    /**
     * A path read by Retrofit (whose Gson reads snake_case names) and maybe also by the old client (the
     * models' camelCase names): every field is answered in both spellings.
     */
    private static Route bothSpellings(Route route) {
        return request -> {
            Object answer = route.handle(request);
            return answer instanceof JsonObject ? spelledBoth((JsonObject) answer) : answer;
        };
    }

    private static JsonElement spelledBoth(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                array.add(spelledBoth(item));
            }
            return array;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            JsonElement value = spelledBoth(field.getValue());
            o.add(field.getKey(), value);
            o.add(field.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT), value);
        }
        return o;
    }

    // ---- what only a test calls ----

    /**
     * Marks a pay order paid, and delivers it: a shop order's parcels are sent (status 4, each given a mail number
     * made from the order's and its id), the tree's goods reach the payer (a resign card, or fertiliser for the
     * couple). A test's own call; nothing the app sends does it.
     */
    public static void paid(LocalServer server, long orderId) {
        GamesShopPayRoutes r = RUNNING.get(server);
        JsonObject order = r.payOrders.get(orderId);
        order.addProperty("status", STATUS_PAID);
        Store.Account payer = server.store.account(order.get("userId").getAsLong());
        int goodsId = order.get("goodsId").getAsInt();
        if (order.has("midas") && goodsId == GOODS_FERTILISER) {
            Tree tree = r.tree(payer);
            LocalDate from = tree.fertilizerEndDate == null || tree.fertilizerEndDate.compareTo(today()) < 0
                    ? LocalDate.now(ZONE) : LocalDate.parse(tree.fertilizerEndDate);
            tree.fertilizerEndDate = from.plusDays(FERTILISER_DAYS).toString();
            Store.Account partner = server.store.partner(payer);
            if (partner != null) {
                tree.loverBoughtFertiliser.put(partner.id, now());
            }
        } else if (order.has("midas")) {
            Care care = r.care(payer);
            care.cards++;
            care.cardRecords.add(0, cardRecord(3, "购买补签卡", 1));
            order.addProperty("stuffInc", 1);
            order.addProperty("stuffBalance", care.cards);
        }
        for (List<JsonObject> list : r.orders.values()) {
            for (JsonObject o : list) {
                if (order.has("purchaseId") && o.get("purchaseId").equals(order.get("purchaseId"))) {
                    o.addProperty("status", STATUS_SENT);
                    for (JsonElement d : o.getAsJsonArray("deliveryList")) {
                        d.getAsJsonObject().addProperty("mailNo", o.get("purchaseId").getAsString() + d.getAsJsonObject().get("packageId").getAsLong());
                        d.getAsJsonObject().addProperty("sendTime", now());
                    }
                }
            }
        }
    }

    /**
     * Keeps a shipping address (ShopAddressDetail's fields) in the user's address book and gives its id,
     * for a test that needs one without filling the address form.
     */
    public static long keepAddress(LocalServer server, Store.Account user, JsonObject address) {
        GamesShopPayRoutes r = RUNNING.get(server);
        JsonObject kept = address.deepCopy();
        kept.addProperty("addressId", server.store.nextId());
        r.list(r.addresses, user).add(kept);
        return kept.get("addressId").getAsLong();
    }

    /** The sugar game (Cocos2d-x, not here) invites the partner to a house: kept for the partner until refused. */
    public static void inviteToSugarGame(LocalServer server, Store.Account from, int houseId) {
        Store.Account partner = server.store.partner(from);
        if (partner != null) {
            RUNNING.get(server).sugarInvites.put(partner.id, houseId);
        }
    }

    // ---- love tree ----

    private static long spaceKey(Store.Account user) {
        return user.spaceId != 0 ? user.spaceId : -user.id;
    }

    private Tree tree(Store.Account user) {
        return trees.computeIfAbsent(spaceKey(user), k -> new Tree(store.nextId(), "爱情树"));
    }

    private Care care(Store.Account user) {
        return tree(user).care.computeIfAbsent(user.id, k -> new Care());
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    /** The tree's growth fields (as GameTreeGetInfoReceive, GameTreeOpReceive and the harvest read them). */
    private static JsonObject growth(Tree tree) {
        JsonObject o = new JsonObject();
        int levelGrowth = tree.growth % LEVEL_GROWTH;
        int stageGrowth = LEVEL_GROWTH / 5;
        o.addProperty("treeId", tree.id);
        o.addProperty("name", tree.name);
        o.addProperty("growth", tree.growth);
        o.addProperty("level", tree.growth / LEVEL_GROWTH + 1);
        o.addProperty("levelGrowth", levelGrowth);
        o.addProperty("nextLevelGrowth", LEVEL_GROWTH - levelGrowth);
        o.addProperty("stage", levelGrowth / stageGrowth + 1);
        o.addProperty("nextStageGrowth", stageGrowth - levelGrowth % stageGrowth);
        o.addProperty("gold", tree.gold);
        return o;
    }

    private Object treeInfo(Request request) {
        Store.Account user = request.requireUser();
        Tree tree = tree(user);
        Care care = care(user);
        JsonObject o = growth(tree);
        o.addProperty("lackWater", care.water.contains(today()) ? 0 : 1);
        o.addProperty("lackSunlight", care.sun.contains(today()) ? 0 : 1);
        o.addProperty("guided", tree.guided);
        String loverBought = tree.loverBoughtFertiliser.get(user.id);
        o.addProperty("loverBuyFertiFlag", loverBought == null ? 0 : 1);
        if (loverBought != null) {
            o.addProperty("loverLastBuyFertiTime", loverBought);
        }
        // the resource pack to download (its config lists the files; the app asks again when the version changes)
        o.addProperty("version", treePack.get("version").getAsInt());
        o.addProperty("dataBytes", treePack.get("dataBytes").getAsInt());
        o.addProperty("treeResCfg", treePack.get("cfgUrl").getAsString());
        o.addProperty("treeResCfgSize", treePack.get("cfgSize").getAsInt());
        o.addProperty("treeResCfgMd5", treePack.get("cfgMd5").getAsString());
        o.addProperty("popUpNote", treePack.get("popUpNote").getAsString());
        if (tree.fertilizerEndDate != null) {
            o.addProperty("fertilizerEndDate", tree.fertilizerEndDate);
        }
        JsonArray decoration = new JsonArray();
        for (Map.Entry<Integer, Integer> goods : tree.goods.entrySet()) {
            if (goods.getValue() >= 0) {
                decoration.add(goodsItem(goods.getKey(), 2, goods.getValue()));
            }
        }
        o.add("decoration", decoration);
        return o;
    }

    private static JsonObject goodsItem(int goodsId, int status, int position) {
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", goodsId);
        item.addProperty("status", status);
        item.addProperty("position", Math.max(position, 0));
        return item;
    }

    /** op 1 waters, 2 shines: once a day each (codes 1001, 1002 the app reads), growth for each. */
    private Object treeOp(Request request) {
        Store.Account user = request.requireUser();
        int op = request.getInt("op", 0);
        Care care = care(user);
        Set<String> done = op == 1 ? care.water : op == 2 ? care.sun : null;
        if (done == null) {
            throw new Request.Refusal(10, "unknown op " + op);
        }
        if (!done.add(today())) {
            throw new Request.Refusal(op == 1 ? 1001 : 1002, op == 1 ? "今天已经浇过水了" : "今天已经晒过阳光了");
        }
        Tree tree = tree(user);
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.id);
        record.addProperty("op", op);
        record.addProperty("time", now());
        tree.ops.add(0, record);
        boolean fertilised = tree.fertilizerEndDate != null && tree.fertilizerEndDate.compareTo(today()) >= 0;
        return opAnswer(user, OP_GROWTH, fertilised ? OP_GROWTH / 2 : 0, care.complete(today()));
    }

    /** The tree after an operation; a day completed in a run of 7 earns a resign card. */
    private JsonObject opAnswer(Store.Account user, int increase, int extra, boolean completed) {
        Tree tree = tree(user);
        Care care = care(user);
        int levelBefore = tree.growth / LEVEL_GROWTH;
        tree.growth += increase + extra;
        JsonObject o = growth(tree);
        o.addProperty("growthIncrease", increase);
        o.addProperty("extraGrowth", extra);
        o.addProperty("levelUp", tree.growth / LEVEL_GROWTH > levelBefore ? 1 : 0);
        o.addProperty("completeToday", care.complete(today()) ? 1 : 0);
        int lasting = care.lastingDays();
        boolean card = completed && lasting % 7 == 0;
        if (card) {
            care.cards++;
            care.cardRecords.add(0, cardRecord(1, "连续照顾" + lasting + "天，获得补签卡", 1));
        }
        o.addProperty("card", card ? 1 : 0);
        o.addProperty("lastingDays", lasting);
        Store.Account partner = store.partner(user);
        o.addProperty("loverLastingDays", partner == null ? 0 : care(partner).lastingDays());
        return o;
    }

    private static JsonObject cardRecord(int type, String text, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("text", text);
        o.addProperty("time", now());
        o.addProperty("cardCount", count);
        return o;
    }

    private Object harvest(Request request) {
        Tree tree = tree(request.requireUser());
        int increase = 10 * (tree.growth / LEVEL_GROWTH + 1);
        tree.gold += increase;
        JsonObject o = growth(tree);
        o.addProperty("levelUp", 0);
        o.addProperty("goldIncrease", increase);
        return o;
    }

    /** The last 8 days (today first) of both partners' care, and the resign cards. */
    private Object careRecords(Request request) {
        Store.Account user = request.requireUser();
        Store.Account partner = store.partner(user);
        Care mine = care(user);
        Care lover = partner == null ? new Care() : care(partner);
        JsonObject o = new JsonObject();
        o.addProperty("treeId", tree(user).id);
        o.addProperty("lastingDays", mine.lastingDays());
        o.addProperty("loverLastingDays", lover.lastingDays());
        o.addProperty("loverLackWater", lover.water.contains(today()) ? 0 : 1);
        o.addProperty("loverLackSunlight", lover.sun.contains(today()) ? 0 : 1);
        o.addProperty("cardBalance", mine.cards);
        o.addProperty("curMonth", LocalDate.now(ZONE).getMonthValue());
        o.add("records", days(mine));
        o.add("loverRecords", days(lover));
        return o;
    }

    private static JsonArray days(Care care) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < 8; i++) {
            String day = LocalDate.now(ZONE).minusDays(i).toString();
            JsonObject item = new JsonObject();
            item.addProperty("date", day);
            item.addProperty("complete", care.complete(day) ? 1 : 0);
            item.addProperty("invalid", 0);
            days.add(item);
        }
        return days;
    }

    /** A resign card makes up a missed day (the user's or, for_lover=1, the partner's). */
    private Object compensate(Request request) {
        Store.Account user = request.requireUser();
        Care mine = care(user);
        Store.Account partner = store.partner(user);
        Care target = request.getInt("for_lover", 0) == 1 && partner != null ? care(partner) : mine;
        String day = request.get("date", "");
        if (mine.cards <= 0) {
            throw new Request.Refusal(1003, "补签卡不足");
        }
        mine.cards--;
        target.water.add(day);
        target.sun.add(day);
        mine.cardRecords.add(0, cardRecord(2, "补签 " + day, -1));
        return null;
    }

    private Object videoInfo(Request request) {
        Store.Account user = request.requireUser();
        Store.Account partner = store.partner(user);
        JsonObject o = new JsonObject();
        o.addProperty("lasting_days", care(user).lastingDays());
        o.addProperty("lover_lasting_days", partner == null ? 0 : care(partner).lastingDays());
        return o;
    }

    /** The couple's decorations (status 1 owned, 2 worn) and gold; the catalogue and prices are the pack's. */
    private Object treeGoods(Request request) {
        Tree tree = tree(request.requireUser());
        JsonArray goods = new JsonArray();
        for (Map.Entry<Integer, Integer> g : tree.goods.entrySet()) {
            goods.add(goodsItem(g.getKey(), g.getValue() >= 0 ? 2 : 1, g.getValue()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("gold", tree.gold);
        o.add("goods", goods);
        return o;
    }

    private Object buyTreeGoods(Request request) {
        Store.Account user = request.requireUser();
        Tree tree = tree(user);
        int goodsId = request.getInt("goods_id", 0);
        // bought once, for the couple's gold at the pack's price (the app takes it off the gold it shows)
        JsonObject goods = treeAccessories.getAsJsonObject(String.valueOf(goodsId));
        int price = goods == null ? 0 : goods.get("price").getAsInt();
        if (!tree.goods.containsKey(goodsId)) {
            if (tree.gold < price) {
                throw new Request.Refusal(1007, "金币不足");
            }
            tree.gold -= price;
        }
        tree.goods.putIfAbsent(goodsId, -1);
        // the app wears what it buys (at the position sent), as goods/use does
        wear(request, request.getInt("position", 0));
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.id);
        record.addProperty("text", "购买了" + (goods == null ? "装扮 " + goodsId : goods.get("acc_name").getAsString()));
        record.addProperty("time", now());
        tree.shopping.add(0, record);
        return null;
    }

    /** Wears a decoration at a position (taking off the one worn there), or takes it off (-1). */
    private Object wear(Request request, int position) {
        Tree tree = tree(request.requireUser());
        int goodsId = request.getInt("goods_id", 0);
        if (!tree.goods.containsKey(goodsId)) {
            throw new Request.Refusal(1004, "no such goods");
        }
        if (position >= 0) {
            tree.goods.replaceAll((id, at) -> at == position ? -1 : at);
        }
        tree.goods.put(goodsId, position);
        return null;
    }

    private static Object noTransfer(Request request) {
        throw new Request.Refusal(1005, "转移码不存在");
    }

    /** The list's items from start, at most count (all without them). */
    private static JsonObject page(String name, List<JsonObject> items, Request request) {
        int start = Math.max(0, Math.min(request.getInt("start", 0), items.size()));
        int count = request.getPageSize("count", items.size());
        JsonArray page = new JsonArray();
        for (JsonObject item : items.subList(start, Math.min(items.size(), start + Math.max(count, 0)))) {
            page.add(item);
        }
        JsonObject o = new JsonObject();
        o.add(name, page);
        return o;
    }

    // ---- game settings ----

    private Object treeVersion(Request request) {
        Store.Account user = request.requireUser();
        JsonObject o = new JsonObject();
        o.addProperty("version", treeVersions.getOrDefault(user.id, 0));
        // the new (web) tree is not offered: valid 0
        o.addProperty("valid", 0);
        o.add("settings", signSettings(user));
        return o;
    }

    /** The sign-in reminders of the tree, house and farm (types 1-3): value 0 on, 1 off. */
    private JsonArray signSettings(Store.Account user) {
        Map<Integer, Integer> set = signReminders.getOrDefault(user.id, Collections.emptyMap());
        JsonArray settings = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            JsonObject s = new JsonObject();
            s.addProperty("type", type);
            s.addProperty("value", set.getOrDefault(type, 0));
            settings.add(s);
        }
        return settings;
    }

    private Object gameResource(String game) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        new ZipOutputStream(zip).close();
        byte[] content = zip.toByteArray();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        JsonObject message = new JsonObject();
        message.addProperty("msgType", 1);
        message.addProperty("resName", game + ".zip");
        message.addProperty("text", game);
        JsonArray urls = new JsonArray();
        urls.add(server.keepFile("games/" + game + ".zip", content));
        message.add("downloadUrls", urls);
        message.addProperty("size", content.length);
        message.addProperty("md5", md5.toString());
        message.addProperty("isCfg", 0);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject o = new JsonObject();
        o.add("messages", messages);
        return o;
    }

    // ---- ball game ----

    private Object ballScore(Request request) {
        Store.Account user = request.requireUser();
        int mode = request.getInt("mode", 1);
        int score = request.getInt("score", 0);
        JsonObject item = new JsonObject();
        item.addProperty("mode", mode);
        item.addProperty("score", score);
        item.addProperty("time", now());
        ballScores.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(item);
        JsonObject o = new JsonObject();
        o.addProperty("score", best(user.id, mode));
        o.addProperty("beated", beaten(user.id, mode));
        return o;
    }

    private Object ballScores(Request request) {
        Store.Account user = request.requireUser();
        Store.Account partner = store.partner(user);
        JsonObject o = new JsonObject();
        o.add("myScores", scoreList(user.id));
        o.add("loverScores", scoreList(partner == null ? 0 : partner.id));
        return o;
    }

    private JsonObject scoreList(long userId) {
        JsonObject list = new JsonObject();
        for (int mode = 1; mode <= 2; mode++) {
            JsonArray scores = new JsonArray();
            for (JsonObject item : ballScores.getOrDefault(userId, Collections.emptyList())) {
                if (item.get("mode").getAsInt() == mode) {
                    JsonObject score = new JsonObject();
                    score.add("score", item.get("score"));
                    score.add("time", item.get("time"));
                    scores.add(score);
                }
            }
            list.add("mode" + mode + "Scores", scores);
        }
        return list;
    }

    private int best(long userId, int mode) {
        int best = -1;
        for (JsonObject item : ballScores.getOrDefault(userId, Collections.emptyList())) {
            if (item.get("mode").getAsInt() == mode) {
                best = Math.max(best, item.get("score").getAsInt());
            }
        }
        return best;
    }

    /** The percentage of the other players whose best the user's best beats. */
    private int beaten(long userId, int mode) {
        int mine = best(userId, mode);
        int others = 0;
        int below = 0;
        for (Long other : ballScores.keySet()) {
            int theirs = best(other, mode);
            if (other != userId && theirs >= 0) {
                others++;
                below += theirs < mine ? 1 : 0;
            }
        }
        return others == 0 ? 100 : below * 100 / others;
    }

    private Object ballRank(Request request) {
        Store.Account user = request.requireUser();
        int mode = request.getInt("mode", 1);
        List<JsonObject> rank = new ArrayList<>();
        for (Long id : ballScores.keySet()) {
            Store.Account player = store.account(id);
            if (best(id, mode) >= 0 && player != null) {
                JsonObject item = new JsonObject();
                item.addProperty("userName", player.name);
                item.addProperty("score", best(id, mode));
                rank.add(item);
            }
        }
        rank.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonObject o = new JsonObject();
        o.add("rank", LocalServer.GSON.toJsonTree(rank));
        o.addProperty("score", Math.max(0, best(user.id, mode)));
        o.addProperty("beated", beaten(user.id, mode));
        return o;
    }

    // ---- shop ----

    private List<JsonObject> list(Map<Long, List<JsonObject>> lists, Store.Account user) {
        return lists.computeIfAbsent(spaceKey(user), k -> new CopyOnWriteArrayList<>());
    }

    /** A page kept on the server (the index and the goods' descriptions), as the shop's web view shows them. */
    private String webPage(String key, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return server.keepFile(key, html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject goods(int goodsId) {
        for (JsonElement g : shop.has("goods") ? shop.getAsJsonArray("goods") : new JsonArray()) {
            if (g.getAsJsonObject().get("goodsId").getAsInt() == goodsId) {
                return g.getAsJsonObject();
            }
        }
        throw new Request.Refusal(2001, "商品不存在");
    }

    private Object shopIndex(Request request) {
        StringBuilder body = new StringBuilder("<h1>礼物商城</h1><ul>");
        for (JsonElement g : shop.has("goods") ? shop.getAsJsonArray("goods") : new JsonArray()) {
            JsonObject goods = g.getAsJsonObject();
            String call = "{\"methodName\":\"shopGoodsJump\",\"paramsJson\":\"{\\\"jump\\\":0,\\\"goodsId\\\":"
                    + goods.get("goodsId").getAsInt() + "}\"}";
            body.append("<li><a href='#' onclick='talvotro.call(").append(LocalServer.GSON.toJson(call))
                    .append("); return false;'>").append(goods.get("goodsName").getAsString())
                    .append(" ￥").append(goods.get("price").getAsDouble()).append("</a></li>");
        }
        JsonObject o = new JsonObject();
        o.addProperty("indexUrl", webPage("shop/index.html", "礼物商城", body.append("</ul>").toString()));
        for (String key : new String[]{"serviceQq", "serviceStartTime", "serviceEndTime"}) {
            o.add(key, shop.get(key));
        }
        return o;
    }

    private Object goodsDetail(Request request) throws Exception {
        JsonObject goods = goods(request.getInt("goods_id", 0)).deepCopy();
        int id = goods.get("goodsId").getAsInt();
        String description = goods.has("description") ? goods.remove("description").getAsString() : "";
        goods.addProperty("goodsUrl", webPage("shop/goods/" + id + ".html", goods.get("goodsName").getAsString(),
                "<h1>" + goods.get("goodsName").getAsString() + "</h1><p>" + description + "</p>"));
        goods.addProperty("goodsImage", goodsImage(goods));
        goods.remove("colour");
        for (String key : new String[]{"serviceQq", "serviceStartTime", "serviceEndTime"}) {
            goods.add(key, shop.get(key));
        }
        return goods;
    }

    /** The goods' picture: a square of its colour. */
    private String goodsImage(JsonObject goods) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(goods.has("colour") ? goods.get("colour").getAsString() : "#888888"));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return server.keepFile("shop/goods/" + goods.get("goodsId").getAsInt() + ".png", png.toByteArray());
    }

    private JsonObject address(Store.Account user, long addressId) {
        for (JsonObject a : list(addresses, user)) {
            if (a.get("addressId").getAsLong() == addressId) {
                return a;
            }
        }
        throw new Request.Refusal(2002, "请选择收货地址");
    }

    /**
     * The address form's save (ShopAddressDetail's fields): a new address (address_id 0) joins the
     * space's address book with a new id, an existing one's fields are replaced; name, phone and region
     * are required.
     */
    private Object saveAddress(Request request) {
        Store.Account user = request.requireUser();
        if (request.get("name", "").isEmpty() || request.get("phone", "").isEmpty() || request.getInt("province", 0) == 0) {
            throw new Request.Refusal(2005, "请填写收货人、手机号码和所在地区");
        }
        long id = request.getLong("address_id", 0);
        JsonObject kept = id == 0 ? new JsonObject() : address(user, id);
        kept.addProperty("addressId", id == 0 ? store.nextId() : id);
        kept.addProperty("name", request.get("name"));
        kept.addProperty("phone", request.get("phone"));
        for (String region : new String[]{"province", "city", "district"}) {
            kept.addProperty(region, request.getInt(region, 0));
        }
        kept.addProperty("prefix", request.get("prefix", ""));
        kept.addProperty("address", request.get("address", ""));
        if (id == 0) {
            list(addresses, user).add(kept);
        }
        JsonObject o = new JsonObject();
        o.addProperty("addressId", kept.get("addressId").getAsLong());
        return o;
    }

    /** Each carrier's fee per package, more to a remote province, for the addresses sent. */
    private Object postage(Request request) {
        Store.Account user = request.requireUser();
        goods(request.getInt("goods_id", 0));
        List<JsonObject> to = new ArrayList<>();
        JsonObject o = new JsonObject();
        if (request.getInt("package_num", 1) == 2) {
            to.add(address(user, request.getLong("male_address_id", 0)));
            to.add(address(user, request.getLong("female_address_id", 0)));
            o.add("maleAddress", to.get(0));
            o.add("femaleAddress", to.get(1));
        } else {
            to.add(address(user, request.getLong("address_id", 0)));
            o.add("allAddress", to.get(0));
        }
        JsonArray mailInfos = new JsonArray();
        for (JsonElement m : shop.has("mailInfos") ? shop.getAsJsonArray("mailInfos") : new JsonArray()) {
            double fee = 0;
            for (JsonObject address : to) {
                fee += m.getAsJsonObject().get("mailFee").getAsDouble()
                        + (shop.getAsJsonArray("remoteProvinces").contains(address.get("province")) ? shop.get("remoteFee").getAsDouble() : 0);
            }
            JsonObject info = new JsonObject();
            info.add("mailCompany", m.getAsJsonObject().get("mailCompany"));
            info.addProperty("mailFee", fee);
            mailInfos.add(info);
        }
        o.addProperty("packageNum", to.size());
        o.add("mailTime", shop.get("mailTime"));
        o.add("mailInfos", mailInfos);
        return o;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** Places an order (status 1, waiting for payment) with one package per address and the carrier's fee. */
    private Object buy(Request request) throws Exception {
        Store.Account user = request.requireUser();
        JsonObject goods = goods(request.getInt("goods_id", 0));
        int num = Math.max(1, request.getInt("num", 1));
        String[] ids = request.get("address_ids", "").split(",");
        // goodsDetailN is the JSON the order screen parses: "total" for one kind, else "male"/"female"
        JsonObject male = new JsonObject();
        male.addProperty("male", request.get("male_goods_detail", ""));
        JsonObject female = new JsonObject();
        female.addProperty("female", request.get("female_goods_detail", ""));
        JsonObject one = new JsonObject();
        if (request.get("goods_detail", "").isEmpty()) {
            one.add("male", male.get("male"));
            one.add("female", female.get("female"));
        } else {
            one.addProperty("total", request.get("goods_detail", ""));
        }
        String[] details = ids.length == 2
                ? new String[]{male.toString(), female.toString()}
                : new String[]{one.toString()};
        String company = request.get("mail_company", "");
        request.fields.put("package_num", String.valueOf(ids.length));
        request.fields.put(ids.length == 2 ? "male_address_id" : "address_id", ids[0].trim());
        if (ids.length == 2) {
            request.fields.put("female_address_id", ids[1].trim());
        }
        JsonObject postage = (JsonObject) postage(request);
        double mailFee = 0;
        for (JsonElement m : postage.getAsJsonArray("mailInfos")) {
            if (company.isEmpty() || company.equals(m.getAsJsonObject().get("mailCompany").getAsString())) {
                mailFee = m.getAsJsonObject().get("mailFee").getAsDouble();
                company = m.getAsJsonObject().get("mailCompany").getAsString();
                break;
            }
        }
        JsonArray deliveries = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject address = address(user, Long.parseLong(ids[i].trim()));
            JsonObject delivery = new JsonObject();
            delivery.addProperty("packageId", store.nextId());
            delivery.add("name", address.get("name"));
            delivery.add("phone", address.get("phone"));
            delivery.addProperty("address", text(address, "prefix") + " " + text(address, "address"));
            delivery.addProperty("goodsDetailN", details[i]);
            delivery.addProperty("mailCompany", company);
            delivery.addProperty("mailNo", "");
            deliveries.add(delivery);
        }
        double price = goods.get("price").getAsDouble();
        JsonObject order = new JsonObject();
        order.addProperty("purchaseId", String.valueOf(store.nextId()));
        order.addProperty("purchaseTime", System.currentTimeMillis());
        order.addProperty("goodsId", goods.get("goodsId").getAsInt());
        order.add("goodsName", goods.get("goodsName"));
        order.addProperty("goodsImage", goodsImage(goods));
        order.addProperty("goodsNum", num);
        order.addProperty("singlePrice", price);
        order.addProperty("totalPrice", price * num + mailFee);
        order.addProperty("mailFee", mailFee);
        order.add("priceUnit", goods.get("priceUnit"));
        order.addProperty("note", request.get("note", ""));
        order.addProperty("status", STATUS_UNPAID);
        order.add("deliveryList", deliveries);
        JsonArray platforms = new JsonArray();
        platforms.add(1);
        platforms.add(2);
        order.add("payPlatforms", platforms);
        list(orders, user).add(0, order);
        return payTime(order);
    }

    private Object orderList(Request request) {
        JsonObject o = new JsonObject();
        List<JsonObject> list = list(orders, request.requireUser());
        list.forEach(this::payTime);
        o.add("purchaseList", LocalServer.GSON.toJsonTree(list));
        return o;
    }

    /** remainTime: the milliseconds left to pay, from the order's time over the shop's pay window (payMinutes). */
    private JsonObject payTime(JsonObject order) {
        long end = order.get("purchaseTime").getAsLong() + shop.get("payMinutes").getAsLong() * 60000;
        order.addProperty("remainTime", Math.max(0, end - System.currentTimeMillis()));
        return order;
    }

    /** The parcel's route: sent with its mail number once paid (nothing is sent before), and the carrier's hotline and icon. */
    private Object mailStatus(Request request) throws Exception {
        long packageId = request.getLong("package_id", 0);
        for (JsonObject order : list(orders, request.requireUser())) {
            for (JsonElement d : order.getAsJsonArray("deliveryList")) {
                JsonObject delivery = d.getAsJsonObject();
                if (delivery.get("packageId").getAsLong() == packageId) {
                    String mailNo = text(delivery, "mailNo");
                    JsonObject record = new JsonObject();
                    record.addProperty("ftime", mailNo.isEmpty() ? now() : delivery.get("sendTime").getAsString());
                    record.addProperty("context", mailNo.isEmpty() ? "订单待付款" : "已发货，" + text(delivery, "mailCompany") + "运单号 " + mailNo);
                    JsonArray data = new JsonArray();
                    data.add(record);
                    JsonObject o = new JsonObject();
                    o.addProperty("state", order.get("status").getAsInt());
                    o.add("mailCompany", delivery.get("mailCompany"));
                    o.add("data", data);
                    for (JsonElement m : shop.getAsJsonArray("mailInfos")) {
                        JsonObject carrier = m.getAsJsonObject();
                        if (carrier.get("mailCompany").equals(delivery.get("mailCompany"))) {
                            o.add("companyPhone", carrier.get("companyPhone"));
                            o.addProperty("companyIcon", server.keepFile("shop/mail/" + carrier.get("companyPhone").getAsString() + ".png",
                                    CoreRoutes.png(carrier.get("colour").getAsString())));
                        }
                    }
                    return o;
                }
            }
        }
        throw new Request.Refusal(2003, "包裹不存在");
    }

    // ---- pay ----

    /** A new pay order, unpaid, for a shop order (purchase_id), goods or an order id the page made. */
    private JsonObject payOrder(Request request) {
        long orderId = store.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("goodsId", request.getInt("goods_id", 0));
        order.addProperty("status", STATUS_UNPAID);
        order.addProperty("userId", request.requireUser().id);
        String purchaseId = request.get("purchase_id");
        if (purchaseId != null) {
            order.addProperty("purchaseId", purchaseId);
        }
        payOrders.put(orderId, order);
        return order;
    }

    /** Alipay's order string and WeChat Pay's signed fields (the stand-in SDKs answer "not paid"). */
    private Object orderSign(Request request) {
        JsonObject order = payOrder(request);
        String orderId = order.get("orderId").getAsString();
        String subject = "order " + orderId;
        for (JsonObject o : list(orders, request.requireUser())) {
            if (o.get("purchaseId").getAsString().equals(request.get("purchase_id"))) {
                subject = o.get("goodsName").getAsString();
                order.add("price", o.get("totalPrice"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.get("orderId").getAsLong());
        o.addProperty("goodsName", subject);
        o.addProperty("orderInfo", "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\""
                + (order.has("price") ? order.get("price").getAsString() : "0") + "\"");
        o.addProperty("partnerid", "stand-in");
        o.addProperty("prepayid", "prepay-" + orderId);
        o.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("signPackage", "Sign=WXPay");
        o.addProperty("sign", "unsigned");
        return o;
    }

    private Object midasOrder(Request request) {
        JsonObject order = payOrder(request);
        order.addProperty("midas", true);
        JsonObject o = new JsonObject();
        o.addProperty("openId", String.valueOf(request.requireUser().id));
        o.addProperty("openKey", request.get("pay_token", ""));
        o.addProperty("urlParams", "");
        o.addProperty("orderId", order.get("orderId").getAsLong());
        return o;
    }

    /** An order's status: 1 unpaid (every order, unless a test marked it paid), 2 paid. */
    private Object payStatus(Request request) {
        request.requireUser();
        JsonObject order = payOrders.get(request.getLong("order_id", 0));
        if (order == null) {
            throw new Request.Refusal(2004, "订单不存在");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"status", "goodsId", "stuffInc", "stuffBalance"}) {
            o.add(key, order.get(key));
        }
        return o;
    }
}
