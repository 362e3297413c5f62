// Part of the server stand-in (see LocalServer): what the apps sent, kept in memory for the process.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accounts, their tokens and the spaces that pair two accounts; ids; the operator data file
 * (operator-data.json beside this class). Each area's routes keep their own records in their own
 * class and find users and partners here.
 */
public final class Store {

    /** One user of the app. */
    public static final class Account {
        public final long id;
        public final String token;
        public String name;
        public String avatar = "";
        public int gender;
        /** The chat background: its kind (0 the app's default) and, for a chosen one, its address. */
        public int coverType;
        public String coverUrl = "";
        /** The third-party sign-in ("qq", "weixin") and its openid, or null. */
        public String platform;
        public String openId;
        /** 0 while not paired. */
        public volatile long spaceId;

        Account(long id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    /** Two paired accounts. */
    public static final class Space {
        public final long id;
        public final long created = System.currentTimeMillis();
        public final List<Long> users = new CopyOnWriteArrayList<>();
        public String cover = "";

        Space(long id) {
            this.id = id;
        }
    }

    private final AtomicLong ids = new AtomicLong(10000);
    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    public final Map<Long, Space> spaces = new ConcurrentHashMap<>();
    /** The address of each uploaded photo, by the photo id its upload answered (other areas' posts name them). */
    public final Map<Long, String> photoUrls = new ConcurrentHashMap<>();
    private final JsonObject data;

    Store() {
        JsonObject loaded = new JsonObject();
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("operator-data.json"), StandardCharsets.UTF_8)) {
            loaded = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            System.err.println("localserver: no operator-data.json: " + e);
        }
        data = loaded;
    }

    /** A new id, unique in this server's life. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The operator data of one area (a top-level object of operator-data.json), never null. */
    public JsonObject data(String section) {
        JsonObject o = data.getAsJsonObject(section);
        return o == null ? new JsonObject() : o;
    }

    public synchronized Account newAccount(String name) {
        long id = nextId();
        Account account = new Account(id, java.util.UUID.randomUUID().toString().replace("-", ""));
        account.name = name;
        accounts.put(id, account);
        byToken.put(account.token, account);
        return account;
    }

    public Account account(long id) {
        return accounts.get(id);
    }

    public Account accountByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public Space space(Account account) {
        return account == null || account.spaceId == 0 ? null : spaces.get(account.spaceId);
    }

    /** The other account of the user's space, or null while unpaired. */
    public Account partner(Account account) {
        Space space = space(account);
        if (space == null) {
            return null;
        }
        for (Long id : space.users) {
            if (id != account.id) {
                return accounts.get(id);
            }
        }
        return null;
    }

    /** Closes a space: both accounts are unpaired. */
    public synchronized void close(Space space) {
        spaces.remove(space.id);
        for (Long id : space.users) {
            Account account = accounts.get(id);
            if (account != null && account.spaceId == space.id) {
                account.spaceId = 0;
            }
        }
    }

    /** Pairs two accounts into a new space. */
    public synchronized Space pair(Account a, Account b) {
        Space space = new Space(nextId());
        space.users.add(a.id);
        space.users.add(b.id);
        spaces.put(space.id, space);
        a.spaceId = space.id;
        b.spaceId = space.id;
        return space;
    }
}
