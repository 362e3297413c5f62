// Part of the server stand-in (see LocalServer): the paths of area 3-couple-tools: anniversaries, check-ins, alarms, period, wishes, miss-you, love score
// (shared/server/paths.tsv).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvotro.welove.calendar.LunarConverter;
import com.talvotro.welove.calendar.SolarDate;
import com.talvotro.welove.model.receive.alarm.AlarmRecord;
import com.talvotro.welove.model.receive.alarm.AlarmRecordListReceive;
import com.talvotro.welove.model.receive.alarm.RecordInfo;
import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.rxapi.checkin.model.CheckInRecord;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.score.modle.Ranklist;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the partners of a space keep here (anniversaries, habit cards and their check-ins, alarm
 * states, period records and settings, wishes, miss-you sign-ins), kept per space and answered for
 * both partners; day counts, streaks, predictions and scores are worked out from it on each answer.
 * Answers use the app's Retrofit models where it has them, written as its Retrofit Gson reads them
 * (snake_case). Operator data (section "coupleTools"): the recommended habit cards. The miss-you
 * make-up is a purchase (its order status, area 5, answers unpaid), so a restore is refused.
 */
final class CoupleToolsRoutes {

    private static final Gson RX = LocalServer.RX_GSON;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A habit card of one partner. */
    private static final class Card {
        long id;
        long owner;
        long baseId;
        String text;
        int iconFlag;
        int shared = 1;
        LocalDate created = LocalDate.now(LocalServer.ZONE);
        LocalDate reminded;
        final Set<LocalDate> punches = ConcurrentHashMap.newKeySet();
    }

    /** One period: begin and end (null while it lasts). */
    private static final class Period {
        LocalDate begin;
        LocalDate end;
    }

    /** A card event (optType 1 created, 3 checked in, 4 urged) and who did it. */
    private static final class Logged {
        final CheckInRecord record = new CheckInRecord();
        long who;
    }

    /** Everything one space keeps. */
    private static final class Couple {
        final List<Anniversary> anniversaries = new CopyOnWriteArrayList<>();
        final List<Card> cards = new CopyOnWriteArrayList<>();
        final List<Logged> punchLog = new CopyOnWriteArrayList<>();
        int disStatus;
        final List<Wish> wishes = new CopyOnWriteArrayList<>();
        final List<Period> periods = new CopyOnWriteArrayList<>();
        int periodDays;
        int monthPeriod;
        final Map<Long, Set<LocalDate>> missed = new ConcurrentHashMap<>();
        final Map<Long, long[]> alarm = new ConcurrentHashMap<>();
        final Map<Long, List<long[]>> wakes = new ConcurrentHashMap<>();
    }

    private static final Map<LocalServer, CoupleToolsRoutes> RUNNING = Collections.synchronizedMap(new WeakHashMap<>());

    private final LocalServer server;
    private final Store store;
    private final Map<Long, Couple> couples = new ConcurrentHashMap<>();

    private CoupleToolsRoutes(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(LocalServer server) {
        CoupleToolsRoutes r = new CoupleToolsRoutes(server);
        RUNNING.put(server, r);
        server.route("v5/anniversary/list", r::anniversaryList);
        server.route("v5/anniversary/add", r::anniversaryAdd);
        server.route("v5/anniversary/modify", r::anniversaryModify);
        server.route("v5/anniversary/detail", q -> anniversaryAnswer(r.anniversary(q)));
        server.route("v5/anniversary/delete", r::anniversaryDelete);
        server.route("v5/anniversary/sort", r::anniversarySort);
        server.route("v5/anniversary/backchange", r::anniversaryBackground);
        server.route("v5/punch/setdistance", q -> {
            r.couple(q).disStatus = q.getInt("dis_status", 0);
            return null;
        });
        server.route("v5/punch/index", r::punchIndex);
        server.route("v5/punch/getusercards", r::punchPartnerCards);
        server.route("v5/punch/getrecommend", q -> r.result("recommend_cards", r.recommendCards(r.couple(q), q.requireUser())));
        server.route("v5/punch/create", r::punchCreate);
        server.route("v5/punch/punch", r::punch);
        server.route("v5/punch/edit", r::punchEdit);
        server.route("v5/punch/delete", q -> {
            r.couple(q).cards.remove(r.myCard(q));
            return null;
        });
        server.route("v5/punch/sort", r::punchSort);
        server.route("v5/punch/remind", r::punchRemind);
        server.route("v5/punch/getrecords", r::punchRecords);
        server.route("v5/clock/home", r::clockHome);
        server.route("v5/clock/check", r::clockCheck);
        server.route("v5/clock/wakeup", r::clockWakeup);
        server.route("v5/clock/records", r::clockRecords);
        server.route("v5/menses/home/info", r::periodHome);
        server.route("v5/menses/start", r::periodStart);
        server.route("v5/menses/end", r::periodEnd);
        server.route("v5/menses/info/set", r::periodSet);
        server.route("v5/menses/calendar", r::periodCalendar);
        server.route("v5/menses/stats", r::periodStats);
        // 告诉他: the partner hears of the period (push 28000, the discovery's period mark)
        server.route("v5/menses/notification", q -> {
            Store.Account me = q.requireUser();
            r.notifyPartner(me, 28000, me.name + "的经期来了，快去关心她吧");
            return null;
        });
        server.route("v1/wish/list", r::wishList);
        server.route("v5/wish", r::wishAdd);
        server.route("v1/wish/realize/update", q -> {
            r.wish(q).setRealize(q.getInt("realize", 1));
            return null;
        });
        server.route("v1/wish/delete", q -> {
            r.couple(q).wishes.remove(r.wish(q));
            return null;
        });
        server.route("v5/sweet/miss/sign", r::missSign);
        server.route("v5/sweet/miss/data", r::missData);
        server.route("v5/sweet/miss/detail/score", r::missMonth);
        server.route("v5/sweet/miss/detail/30dayscore", r::missThirty);
        server.route("v5/sweet/miss/remind", r::missRemind);
        server.route("v5/sweet/miss/restore", q -> {
            throw new Request.Refusal(402, "补签需要先购买");
        });
        server.route("v5/sweet/miss/restore/chance/text", q -> r.result("paid_chance", 0));
        server.route("v5/sweet/miss/restore/history", q -> r.result("rows", new JsonArray()));
        server.route("v5/sweet/score/list", r::scoreList);
        server.route("v5/sweet/score/detail", q -> r.result("total", r.score(r.couple(q))));
    }

    // ---- common ----

    /** The space of the signed-in user (an unpaired user keeps his own). */
    private Couple couple(Request q) {
        Store.Account me = q.requireUser();
        return couples.computeIfAbsent(me.spaceId != 0 ? me.spaceId : -me.id, k -> new Couple());
    }

    /** The check-ins on all the cards of the user's space, as v5/space/getInfo counts them (CoreRoutes). */
    static int punchCount(LocalServer server, Store.Account me) {
        Couple couple = RUNNING.get(server).couples.get(me.spaceId != 0 ? me.spaceId : -me.id);
        int n = 0;
        for (Card c : couple == null ? List.<Card>of() : couple.cards) {
            n += c.punches.size();
        }
        return n;
    }

    private long partnerId(Store.Account me) {
        Store.Account partner = store.partner(me);
        return partner == null ? 0 : partner.id;
    }

    /** A model written as the app's Retrofit reads it (its unset result is the success envelope). */
    private static JsonElement rx(Object model) {
        return RX.toJsonTree(model);
    }

    private JsonObject result(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, RX.toJsonTree(value));
        return o;
    }

    private static Request.Refusal missing(String what) {
        return new Request.Refusal(404, what + " not found");
    }

    /** A notification (push command 20995) to the partner; bit 0 of flag asks for it to be shown. */
    private void notifyPartner(Store.Account me, int type, String desc) {
        long to = partnerId(me);
        if (to == 0) {
            return;
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("command", 20995);
        packet.addProperty("id", String.valueOf(store.nextId()));
        packet.addProperty("type", type);
        packet.addProperty("from", me.id);
        packet.addProperty("to", to);
        packet.addProperty("flag", 1);
        packet.addProperty("count", 1);
        packet.addProperty("desc", desc);
                server.push(to, packet);
    }

    // ---- anniversaries (v5/anniversary) ----

    /** The solar day of a date as sent (a lunar one converted), with its year replaced. */
    private static LocalDate solar(Anniversary a, int year) {
        if (a.getDateType() == 1) {
            try {
                SolarDate s = new LunarConverter(year, a.getMonth(), a.getDay(), a.getLeapMonth() == 1).toSolar();
                return LocalDate.of(s.getYear(), s.getMonth(), s.getDay());
            } catch (Throwable noLunarCalendar) {
                // not in an Android runtime: counted as a solar date
            }
        }
        LocalDate first = LocalDate.of(year, Math.max(1, Math.min(12, a.getMonth())), 1);
        return first.withDayOfMonth(Math.max(1, Math.min(a.getDay(), first.lengthOfMonth())));
    }

    /** Days since the date (negative: days to go); a yearly one counts down to its next day. */
    private static int daysCount(Anniversary a) {
        LocalDate today = LocalDate.now(LocalServer.ZONE);
        if (a.getRemindType() == 0) {
            return (int) ChronoUnit.DAYS.between(solar(a, a.getYear()), today);
        }
        for (int year = today.getYear() - 1; ; year++) {
            LocalDate next = solar(a, year);
            if (!next.isBefore(today)) {
                return (int) -ChronoUnit.DAYS.between(today, next);
            }
        }
    }

    private Object anniversaryList(Request q) {
        List<Anniversary> list = new ArrayList<>(couple(q).anniversaries);
        for (Anniversary a : list) {
            a.setDaysCount(daysCount(a));
        }
        return result("anniversaries", list);
    }

    private Anniversary anniversary(Request q) {
        long id = q.getLong("anniversary_id", 0);
        for (Anniversary a : couple(q).anniversaries) {
            if (a.getAnniversaryId() == id) {
                return a;
            }
        }
        throw missing("anniversary");
    }

    private static Object anniversaryAnswer(Anniversary a) {
        a.setDaysCount(daysCount(a));
        return rx(a);
    }

    /** The fields add and modify both send. */
    private void readAnniversary(Request q, Anniversary a) {
        a.setYear(q.getInt("year", a.getYear()));
        a.setMonth(q.getInt("month", a.getMonth()));
        a.setDay(q.getInt("day", a.getDay()));
        a.setDateType(q.getInt("date_type", a.getDateType()));
        a.setLeapMonth(q.getInt("leap_month", a.getLeapMonth()));
        a.setText(q.get("text", a.getText()));
        a.setColorStyle(q.getInt("color_style", a.getColorStyle()));
        a.setBgStyle(q.getInt("bg_style", a.getBgStyle()));
        a.setBgImg(q.get("bg_img", a.getBgImg()));
        a.setRemindType(q.getInt("remind_type", a.getRemindType()));
    }

    private Object anniversaryAdd(Request q) {
        Anniversary a = new Anniversary();
        a.setAnniversaryId(store.nextId());
        a.setUserId(q.requireUser().id);
        a.setSubType(q.getInt("sub_type", 20008));
        a.setTime(LocalDateTime.now(LocalServer.ZONE).format(TIME));
        readAnniversary(q, a);
        couple(q).anniversaries.add(0, a);
        // the partner's 她的动态 shows it, opening its detail by the item id
        TimelineAlbumRoutes.addDynamic(server, q.requireUser(), 1001, "添加了纪念日", a.getText(), a.getAnniversaryId(), millis(solar(a, a.getYear())));
        return anniversaryAnswer(a);
    }

    private Object anniversaryModify(Request q) {
        Anniversary a = anniversary(q);
        readAnniversary(q, a);
        return anniversaryAnswer(a);
    }

    private Object anniversaryBackground(Request q) {
        Anniversary a = anniversary(q);
        a.setBgStyle(q.getInt("bg_style", a.getBgStyle()));
        a.setBgImg(q.get("bg_img", a.getBgImg()));
        return null;
    }

    private Object anniversaryDelete(Request q) {
        Anniversary a = anniversary(q);
        couple(q).anniversaries.remove(a);
        TimelineAlbumRoutes.dropDynamic(server, q.requireUser(), 1001, a.getAnniversaryId());
        return null;
    }

    /** newsort: the ids in their new order, comma separated. */
    private Object anniversarySort(Request q) {
        List<String> order = List.of(q.get("newsort", "").split(","));
        List<Anniversary> list = couple(q).anniversaries;
        List<Anniversary> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt(a -> {
            int i = order.indexOf(String.valueOf(a.getAnniversaryId()));
            return i < 0 ? Integer.MAX_VALUE : i;
        }));
        synchronized (list) {
            list.clear();
            list.addAll(sorted);
        }
        return null;
    }

    // ---- check-ins (v5/punch) ----

    private static int streak(Card c) {
        LocalDate day = LocalDate.now(LocalServer.ZONE);
        if (!c.punches.contains(day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (c.punches.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private static UserCheckCard cardModel(Card c, long viewer) {
        UserCheckCard m = new UserCheckCard();
        m.setUserCardId(c.id);
        m.setText(c.text);
        m.setIconFlag(c.iconFlag);
        m.setDurationNum(streak(c));
        m.setPunchSum(c.punches.size());
        m.setCreateDays((int) ChronoUnit.DAYS.between(c.created, LocalDate.now(LocalServer.ZONE)) + 1);
        m.setIsPunched(c.punches.contains(LocalDate.now(LocalServer.ZONE)) ? 1 : 0);
        m.setIsRemind(LocalDate.now(LocalServer.ZONE).equals(c.reminded) ? 1 : 0);
        m.setShared(c.shared);
        m.setCanEdit(c.owner == viewer ? 1 : 0);
        return m;
    }

    private List<UserCheckCard> cardsOf(Couple couple, long owner, long viewer) {
        List<UserCheckCard> list = new ArrayList<>();
        for (Card c : couple.cards) {
            if (c.owner == owner) {
                list.add(cardModel(c, viewer));
            }
        }
        return list;
    }

    private static int punchedToday(List<UserCheckCard> cards) {
        int n = 0;
        for (UserCheckCard c : cards) {
            n += c.getIsPunched();
        }
        return n;
    }

    /** The operator's recommended cards the user has not joined yet. */
    private List<RecommendCard> recommendCards(Couple couple, Store.Account me) {
        List<RecommendCard> list = new ArrayList<>();
        JsonArray all = store.data("coupleTools").getAsJsonArray("recommendCards");
        for (JsonElement e : all == null ? new JsonArray() : all) {
            RecommendCard r = RX.fromJson(e, RecommendCard.class);
            boolean joined = false;
            for (Card c : couple.cards) {
                joined |= c.owner == me.id && c.baseId == r.getBaseId();
            }
            if (!joined) {
                list.add(r);
            }
        }
        return list;
    }

    private Object punchIndex(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        List<UserCheckCard> mine = cardsOf(couple, me.id, me.id);
        List<UserCheckCard> lover = cardsOf(couple, partnerId(me), me.id);
        JsonObject o = result("user_cards", mine);
        o.addProperty("dis_status", couple.disStatus);
        o.addProperty("card_sum", mine.size());
        o.addProperty("punched", punchedToday(mine));
        o.addProperty("lover_card_sum", lover.size());
        o.addProperty("lover_punched", punchedToday(lover));
        o.add("recommend_cards", RX.toJsonTree(recommendCards(couple, me)));
        return o;
    }

    private Object punchPartnerCards(Request q) {
        Store.Account me = q.requireUser();
        List<UserCheckCard> lover = cardsOf(couple(q), partnerId(me), me.id);
        JsonObject o = result("user_cards", lover);
        o.addProperty("card_sum", lover.size());
        o.addProperty("punched", punchedToday(lover));
        return o;
    }

    private void log(Couple couple, long who, int type, Card c, String text) {
        Logged l = new Logged();
        l.who = who;
        l.record.setOptType(type);
        l.record.setOptTimestamp(System.currentTimeMillis());
        l.record.setOptDescrb(text);
        l.record.setIconFlag(c.iconFlag);
        couple.punchLog.add(0, l);
    }

    /** add_or_create 1: a card of the user's own text; 0: the recommended cards of base_id (comma separated). */
    private Object punchCreate(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        if (couple.disStatus == 0) {
            throw new Request.Refusal(2202, "请先完成调查");
        }
        List<Card> made = new ArrayList<>();
        if (q.getInt("add_or_create", 1) == 1) {
            Card c = new Card();
            c.text = q.get("text", "");
            c.iconFlag = q.getInt("icon_flag", 0);
            c.shared = q.getInt("shared", 1);
            made.add(c);
        } else {
            List<String> ids = List.of(q.get("base_id", "").split(","));
            for (RecommendCard r : recommendCards(couple, me)) {
                if (ids.contains(String.valueOf(r.getBaseId()))) {
                    Card c = new Card();
                    c.baseId = r.getBaseId();
                    c.text = r.getText();
                    c.iconFlag = r.getIconFlag();
                    made.add(c);
                }
            }
        }
        List<Long> ids = new ArrayList<>();
        for (Card c : made) {
            c.id = store.nextId();
            c.owner = me.id;
            couple.cards.add(c);
            ids.add(c.id);
            log(couple, me.id, 1, c, c.text);
        }
        return result("user_card_ids", ids);
    }

    private Card myCard(Request q) {
        long id = q.getLong("user_card_id", 0);
        for (Card c : couple(q).cards) {
            if (c.id == id) {
                return c;
            }
        }
        throw missing("card");
    }

    private Object punch(Request q) {
        Card c = myCard(q);
        if (c.punches.add(LocalDate.now(LocalServer.ZONE))) {
            log(couple(q), c.owner, 3, c, "完成了「" + c.text + "」，已坚持" + streak(c) + "天");
        }
        return null;
    }

    private Object punchEdit(Request q) {
        Card c = myCard(q);
        c.iconFlag = q.getInt("icon_flag", c.iconFlag);
        c.shared = q.getInt("shared", c.shared);
        return null;
    }

    private Object punchSort(Request q) {
        List<String> order = List.of(q.get("newsort", "").split(","));
        List<Card> cards = couple(q).cards;
        List<Card> sorted = new ArrayList<>(cards);
        sorted.sort(Comparator.comparingInt(c -> order.indexOf(String.valueOf(c.id))));
        synchronized (cards) {
            cards.clear();
            cards.addAll(sorted);
        }
        return null;
    }

    /** The user urges the partner to check in on the partner's card. */
    private Object punchRemind(Request q) {
        Card c = myCard(q);
        c.reminded = LocalDate.now(LocalServer.ZONE);
        log(couple(q), q.requireUser().id, 4, c, c.text);
        return null;
    }

    /** Both partners' card events, newest first, 20 before end_time (0: from now); optWho 0 is the asker. */
    private Object punchRecords(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        long end = q.getLong("end_time", 0);
        List<CheckInRecord> page = new ArrayList<>();
        for (Logged l : couple.punchLog) {
            if ((end <= 0 || l.record.getOptTimestamp() < end) && page.size() < 20) {
                CheckInRecord r = RX.fromJson(RX.toJsonTree(l.record), CheckInRecord.class);
                r.setOptWho(l.who == me.id ? 0 : 1);
                page.add(r);
            }
        }
        JsonObject o = result("daily_records", page);
        o.addProperty("records_sum", couple.punchLog.size());
        return o;
    }

    // ---- wake-up alarms (v5/clock) ----

    /**
     * type: 1 asleep, 2 awake; time: the ms since the tap (AlarmCheckService sends the time elapsed
     * since the click), so the tap was at now - time. The partner hears 24001 (asleep) or 24002 (awake).
     */
    private Object clockCheck(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        long[] before = couple.alarm.get(me.id);
        int type = q.getInt("type", 1);
        long time = System.currentTimeMillis() - q.getLong("time", 0);
        if (type == 2 && before != null && before[0] == 1) {
            couple.wakes.computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>()).add(new long[]{time, time - before[1], 0});
        }
        couple.alarm.put(me.id, new long[]{type, time});
        notifyPartner(me, type == 1 ? 24001 : 24002, me.name + (type == 1 ? "睡觉了" : "起床了"));
        return null;
    }

    /** status 1 asleep, 2 awake (one who never checked in is awake); time: the ms since that state began. */
    private Object clockHome(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        long now = System.currentTimeMillis();
        long[] mine = couple.alarm.getOrDefault(me.id, new long[]{2, now});
        long[] lover = couple.alarm.getOrDefault(partnerId(me), new long[]{2, now});
        JsonObject o = new JsonObject();
        o.addProperty("status", mine[0]);
        o.addProperty("time", now - mine[1]);
        o.addProperty("lover_status", lover[0]);
        o.addProperty("lover_time", now - lover[1]);
        return o;
    }

    /** type 1: wake the partner (push 24003 rings the partner's alarm); 2: the woken one is up (push 24004 to the waker). */
    private Object clockWakeup(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        if (q.getInt("type", 1) == 1) {
            notifyPartner(me, 24003, me.name + "叫你起床啦");
        } else {
            long now = System.currentTimeMillis();
            long[] before = couple.alarm.getOrDefault(me.id, new long[]{1, now});
            couple.wakes.computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>()).add(new long[]{now, now - before[1], 1});
            couple.alarm.put(me.id, new long[]{2, now});
            notifyPartner(me, 24004, me.name + "已经起床了");
        }
        return null;
    }

    private static RecordInfo wakeOn(List<long[]> wakes, String day) {
        for (long[] w : wakes) {
            if (day.equals(local(w[0]).format(DAY))) {
                RecordInfo info = new RecordInfo();
                info.setTime(w[1]);
                info.setWakeUp((int) w[2]);
                return info;
            }
        }
        return null;
    }

    private static LocalDateTime local(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), LocalServer.ZONE);
    }

    /** The days up to date (yyyy-MM-dd, or today) with a wake-up of either partner, newest first. */
    private Object clockRecords(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        List<long[]> mine = couple.wakes.getOrDefault(me.id, List.of());
        List<long[]> lover = couple.wakes.getOrDefault(partnerId(me), List.of());
        String last = q.get("date", LocalDate.now(LocalServer.ZONE).format(DAY));
        List<String> days = new ArrayList<>();
        for (List<long[]> list : List.of(mine, lover)) {
            for (long[] w : list) {
                String day = local(w[0]).format(DAY);
                if (!days.contains(day) && day.compareTo(last) <= 0) {
                    days.add(day);
                }
            }
        }
        days.sort(Collections.reverseOrder());
        List<AlarmRecord> records = new ArrayList<>();
        for (String day : days) {
            AlarmRecord r = new AlarmRecord();
            r.setDate(day);
            r.setSelfRecord(wakeOn(mine, day));
            r.setOtherRecord(wakeOn(lover, day));
            records.add(r);
        }
        AlarmRecordListReceive answer = new AlarmRecordListReceive();
        answer.setWakeCnt(mine.size());
        answer.setLoverWakeCnt(lover.size());
        answer.setFlag(AlarmRecordListReceive.FLAG_NO_MORE);
        answer.setRecords(records);
        return rx(answer);
    }

    // ---- period (v5/menses) ----

    /** A day's start (the server's zone) in ms, as the dynamics' date. */
    private static long millis(LocalDate day) {
        return day.atStartOfDay(LocalServer.ZONE).toInstant().toEpochMilli();
    }

    /** A period recorded: a line of the user's dynamics (type 20, opening the partner's period screen). */
    private void periodDynamic(Request q, Period p) {
        TimelineAlbumRoutes.addDynamic(server, q.requireUser(), 20, "记录了经期", "经期开始", 0, millis(p.begin));
    }

    private static LocalDate day(Request q, String name) {
        try {
            return LocalDate.parse(q.get(name, "").trim().substring(0, 10));
        } catch (RuntimeException e) {
            return LocalDate.now(LocalServer.ZONE);
        }
    }

    /** period: a period's days; month_period: the cycle's days (0: 5 and 28); last_time, when sent: the last period's first day. */
    private Object periodSet(Request q) {
        Couple couple = couple(q);
        couple.periodDays = q.getInt("period", 0) > 0 ? q.getInt("period", 0) : 5;
        couple.monthPeriod = q.getInt("month_period", 0) > 0 ? q.getInt("month_period", 0) : 28;
        if (!q.get("last_time", "").isEmpty()) {
            Period p = new Period();
            p.begin = day(q, "last_time");
            p.end = p.begin.plusDays(couple.periodDays - 1);
            couple.periods.add(p);
            couple.periods.sort(Comparator.comparing(x -> x.begin));
            periodDynamic(q, p);
        }
        return periodHome(q);
    }

    private Object periodStart(Request q) {
        Couple couple = couple(q);
        Period p = new Period();
        p.begin = day(q, "time");
        couple.periods.add(p);
        couple.periods.sort(Comparator.comparing(x -> x.begin));
        periodDynamic(q, p);
        return periodHome(q);
    }

    private Object periodEnd(Request q) {
        Couple couple = couple(q);
        if (!couple.periods.isEmpty()) {
            couple.periods.get(couple.periods.size() - 1).end = day(q, "time");
        }
        return periodHome(q);
    }

    /** The end of a period: its own, or predicted from the period's days. */
    private static LocalDate end(Couple couple, Period p) {
        return p.end != null ? p.end : p.begin.plusDays(Math.max(1, couple.periodDays) - 1);
    }

    /** The predicted first day of the next period after the last one. */
    private static LocalDate nextBegin(Couple couple) {
        int cycle = couple.monthPeriod > 0 ? couple.monthPeriod : 28;
        LocalDate next = couple.periods.get(couple.periods.size() - 1).begin.plusDays(cycle);
        while (next.isBefore(LocalDate.now(LocalServer.ZONE))) {
            next = next.plusDays(cycle);
        }
        return next;
    }

    /** Stage, day and prediction from the kept periods and settings; code 1700 while there are none. */
    private Object periodHome(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        if (couple.periods.isEmpty() && couple.monthPeriod <= 0) {
            throw new Request.Refusal(1700, "no period data");
        }
        LocalDate today = LocalDate.now(LocalServer.ZONE);
        JsonObject info = new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("sex", me.gender);
        o.addProperty("period_time", couple.periodDays);
        o.addProperty("month_period", couple.monthPeriod);
        o.add("menses_info", info);
        o.add("recommends", new JsonArray());
        if (couple.periods.isEmpty()) {
            info.addProperty("period", 3);
            info.addProperty("predict_day", today.format(DAY));
            info.addProperty("tip", "记下一次经期的开始，就能预测下一次");
            o.addProperty("come_begin", today.minusDays(couple.monthPeriod).format(DAY));
            return o;
        }
        Period last = couple.periods.get(couple.periods.size() - 1);
        long since = ChronoUnit.DAYS.between(last.begin, today);
        boolean in = since >= 0 && (last.end == null ? since < 15 : !today.isAfter(last.end));
        o.addProperty("in_period", in ? 1 : 0);
        if (in) {
            info.addProperty("period", 1);
            info.addProperty("day", since + 1);
            info.addProperty("predict_type", 1);
            info.addProperty("predict_day", end(couple, last).format(DAY));
            info.addProperty("tip", "经期注意保暖，多喝热水");
            o.addProperty("go_begin", last.begin.format(DAY));
            o.addProperty("go_end", today.format(DAY));
            o.addProperty("come_begin", last.begin.format(DAY));
            return o;
        }
        LocalDate next = nextBegin(couple);
        long toNext = ChronoUnit.DAYS.between(today, next);
        boolean ovulating = Math.abs(ChronoUnit.DAYS.between(next.minusDays(14), today)) <= 4;
        info.addProperty("period", toNext <= 7 ? 8 : ovulating ? 2 : 3);
        info.addProperty("day", toNext <= 7 ? toNext : ChronoUnit.DAYS.between(end(couple, last), today));
        info.addProperty("predict_type", 0);
        info.addProperty("predict_day", next.format(DAY));
        info.addProperty("tip", toNext <= 7 ? "经期快到了，记得准备" : ovulating ? "排卵期" : "安全期");
        o.addProperty("come_begin", end(couple, last).plusDays(1).format(DAY));
        return o;
    }

    private static JsonObject span(LocalDate begin, LocalDate end, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("begin", begin.format(DAY));
        o.addProperty("end", end.format(DAY));
        o.addProperty("type", type);
        return o;
    }

    /**
     * Kept periods (type 1), the predicted next one (type 4) and the fertile days before it (type 2,
     * the window the home calls 排卵期) with its ovulation day (type 5), between begin and end.
     */
    private Object periodCalendar(Request q) {
        Couple couple = couple(q);
        // the app sends neither bound: the default is the six months either side its calendar shows
        LocalDate today = LocalDate.now(LocalServer.ZONE);
        LocalDate from = q.get("begin", "").isEmpty() ? today.minusMonths(6) : day(q, "begin");
        LocalDate to = q.get("end", "").isEmpty() ? today.plusMonths(6) : day(q, "end");
        JsonArray periods = new JsonArray();
        for (Period p : couple.periods) {
            if (!p.begin.isAfter(to) && !end(couple, p).isBefore(from)) {
                periods.add(span(p.begin, end(couple, p), 1));
            }
        }
        if (!couple.periods.isEmpty()) {
            LocalDate next = nextBegin(couple);
            periods.add(span(next, next.plusDays(Math.max(1, couple.periodDays) - 1), 4));
            periods.add(span(next.minusDays(18), next.minusDays(10), 2));
            periods.add(span(next.minusDays(14), next.minusDays(14), 5));
        }
        JsonObject o = new JsonObject();
        o.add("periods", periods);
        return o;
    }

    /** The last six periods (type 1) and the cycles between their first days (type 6). */
    private Object periodStats(Request q) {
        Couple couple = couple(q);
        List<Period> list = couple.periods;
        JsonArray periods = new JsonArray();
        JsonArray cycles = new JsonArray();
        for (int i = Math.max(0, list.size() - 6); i < list.size(); i++) {
            periods.add(span(list.get(i).begin, end(couple, list.get(i)), 1));
            if (i + 1 < list.size()) {
                cycles.add(span(list.get(i).begin, list.get(i + 1).begin.minusDays(1), 6));
            }
        }
        JsonObject o = new JsonObject();
        o.add("periods", periods);
        o.add("month_periods", cycles);
        return o;
    }

    // ---- wishes (v1/wish, v5/wish) ----

    private Object wishList(Request q) {
        List<Wish> all = couple(q).wishes;
        int start = Math.min(Math.max(0, q.getInt("start", 0)), all.size());
        int count = q.getPageSize("count", 20);
        return result("wishes", new ArrayList<>(all.subList(start, Math.min(all.size(), start + Math.max(1, count)))));
    }

    private Object wishAdd(Request q) {
        Wish w = new Wish();
        w.setWishId(store.nextId());
        w.setUserId(q.requireUser().id);
        w.setText(q.get("text", ""));
        w.setExtension(q.get("extension"));
        w.setTime(LocalDateTime.now(LocalServer.ZONE).format(TIME));
        couple(q).wishes.add(0, w);
        return result("wish_id", w.getWishId());
    }

    private Wish wish(Request q) {
        long id = q.getLong("wish_id", 0);
        for (Wish w : couple(q).wishes) {
            if (w.getWishId() == id) {
                return w;
            }
        }
        throw missing("wish");
    }

    // ---- miss-you (v5/sweet/miss) ----

    private static Set<LocalDate> signs(Couple couple, long user) {
        return couple.missed.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    /** Days in a row up to today (or yesterday while today is not signed). */
    private static int lasting(Set<LocalDate> days) {
        LocalDate day = LocalDate.now(LocalServer.ZONE);
        if (!days.contains(day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private JsonObject missState(Request q) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        Set<LocalDate> mine = signs(couple, me.id);
        Set<LocalDate> lover = signs(couple, partnerId(me));
        JsonObject o = new JsonObject();
        o.addProperty("has_missed", mine.contains(LocalDate.now(LocalServer.ZONE)) ? 1 : 0);
        o.addProperty("lasting_days", lasting(mine));
        o.addProperty("lover_has_missed", lover.contains(LocalDate.now(LocalServer.ZONE)) ? 1 : 0);
        o.addProperty("lover_lasting_days", lasting(lover));
        return o;
    }

    private Object missSign(Request q) {
        signs(couple(q), q.requireUser().id).add(LocalDate.now(LocalServer.ZONE));
        return missState(q);
    }

    private Object missData(Request q) {
        JsonObject o = missState(q);
        o.addProperty("is_first", signs(couple(q), q.requireUser().id).isEmpty() ? 1 : 0);
        return o;
    }

    /** One digit a day from first to last: 1 signed, 0 not. */
    private static String pattern(Set<LocalDate> days, LocalDate first, LocalDate last) {
        StringBuilder sb = new StringBuilder();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            sb.append(days.contains(d) ? '1' : '0');
        }
        return sb.toString();
    }

    private JsonObject missDetail(Request q, LocalDate first, LocalDate last) {
        Store.Account me = q.requireUser();
        Couple couple = couple(q);
        Store.Space space = store.space(me);
        JsonObject o = missState(q);
        o.addProperty("user_data", pattern(signs(couple, me.id), first, last));
        o.addProperty("lover_data", pattern(signs(couple, partnerId(me)), first, last));
        o.addProperty("year", last.getYear());
        o.addProperty("month", last.getMonthValue());
        o.addProperty("create_date", (space == null ? LocalDate.now(LocalServer.ZONE)
                : local(space.created).toLocalDate()).format(DAY));
        o.addProperty("now_time", System.currentTimeMillis());
        return o;
    }

    /** One month's days (year and month 0, as the screen first asks: this month). */
    private Object missMonth(Request q) {
        int year = q.getInt("year", 0);
        int month = q.getInt("month", 0);
        LocalDate first = year > 0 && month >= 1 && month <= 12 ? LocalDate.of(year, month, 1) : LocalDate.now(LocalServer.ZONE).withDayOfMonth(1);
        return missDetail(q, first, first.withDayOfMonth(first.lengthOfMonth()));
    }

    /**
     * The last 30 days up to today, oldest first; each side's restore_all: its unsigned days before
     * today since the space began (the days a full make-up would restore, as the dialog's days offer).
     */
    private Object missThirty(Request q) {
        LocalDate today = LocalDate.now(LocalServer.ZONE);
        JsonObject o = missDetail(q, today.minusDays(29), today);
        int from = 29 - (int) Math.min(29, LocalDate.parse(o.get("create_date").getAsString()).until(today, ChronoUnit.DAYS));
        o.addProperty("user_restore_all", o.get("user_data").getAsString().substring(from, 29).replace("1", "").length());
        o.addProperty("lover_restore_all", o.get("lover_data").getAsString().substring(from, 29).replace("1", "").length());
        return o;
    }

    /** The partner is told the user misses them (a sweet-feature notification, type 24001). */
    private Object missRemind(Request q) {
        Store.Account me = q.requireUser();
        notifyPartner(me, 24001, me.name + "想你了，快去想Ta吧");
        return null;
    }

    // ---- love score (v5/sweet/score) ----

    /** 5 an anniversary, 2 a check-in, 3 a wish (5 more realised), 1 a miss-you day, 2 a wake-up, 1 a period record. */
    private int score(Couple c) {
        int n = c.anniversaries.size() * 5 + c.periods.size();
        for (Card card : c.cards) {
            n += card.punches.size() * 2;
        }
        for (Wish w : c.wishes) {
            n += w.getRealize() == 1 ? 8 : 3;
        }
        for (Set<LocalDate> days : c.missed.values()) {
            n += days.size();
        }
        for (List<long[]> wakes : c.wakes.values()) {
            n += wakes.size() * 2;
        }
        return n;
    }

    /** Every space ranked by its score; the asker's score and place (0: unranked). */
    private Object scoreList(Request q) {
        Store.Account me = q.requireUser();
        List<Store.Space> spaces = new ArrayList<>(store.spaces.values());
        Map<Long, Integer> scores = new ConcurrentHashMap<>();
        for (Store.Space s : spaces) {
            Couple c = couples.get(s.id);
            scores.put(s.id, c == null ? 0 : score(c));
        }
        spaces.removeIf(s -> scores.get(s.id) == 0 || s.users.size() < 2);
        spaces.sort(Comparator.comparingInt(s -> -scores.get(s.id)));
        List<Ranklist> list = new ArrayList<>();
        int host = 0;
        for (Store.Space s : spaces) {
            Store.Account a = store.account(s.users.get(0));
            Store.Account b = store.account(s.users.get(1));
            Ranklist r = new Ranklist();
            r.setRanking(list.size() + 1);
            r.setScore(scores.get(s.id));
            r.setUserNick(a.name);
            r.setUserHeadPic(a.avatar);
            r.setCpUserNick(b.name);
            r.setCpUserHeadPic(b.avatar);
            list.add(r);
            if (s.id == me.spaceId) {
                host = r.getRanking();
            }
        }
        JsonObject o = result("ranking_list", list.subList(0, Math.min(50, list.size())));
        Couple mine = couples.get(me.spaceId);
        o.addProperty("host_score", mine == null ? 0 : score(mine));
        o.addProperty("host_ranking", host);
        return o;
    }
}
