// Part of the server stand-in (see LocalServer): the paths of area 1-core: accounts, sign-in, pairing, space, settings, versions, pop-ups, ads, emotion market, chat
// (shared/server/paths.tsv). Left to the success envelope: version check (no new version), hot patch
// (no patch), pop-ups (none), ad configs (no ad fills) and the paths that only report.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvotro.welove.model.receive.invitelist.CommitInvitationReceive;
import com.talvotro.welove.model.receive.invitelist.InvitationSenderReceive;
import com.talvotro.welove.model.receive.invitelist.InviteCodeReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.invite.response.InvitationCodeResult;
import com.talvotro.welove.rxapi.login.response.RegisterResult;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.lovespace.response.LovespaceLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class CoreRoutes {

    /** A session's life in seconds, as the sign-in answers it. */
    private static final long EXPIRE_IN = 90L * 24 * 3600;

    private final LocalServer server;
    private final Store store;
    /** Each user's own invitation code, and the user of each code. */
    private final Map<Long, String> codeOf = new ConcurrentHashMap<>();
    private final Map<String, Long> userOfCode = new ConcurrentHashMap<>();
    /** Each user's configs (sub_type to value), as the app set them. */
    private final Map<Long, Map<Integer, Integer>> configs = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private CoreRoutes(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(LocalServer server) {
        CoreRoutes core = new CoreRoutes(server);
        // sign-in: the third-party account's openid names the account; one not seen before makes one
        server.route("v5/passport/sweet/login", core::sweetLogin);
        server.route("v1/passport/connect/thirdPlatformLogin", core::thirdPlatformLogin);
        server.route("v1/passport/connect/thirdPlatformRegister", core::thirdPlatformRegister);
        // the space and its users
        server.route("v5/space/getInfo", core::spaceInfo);
        // pairing by invitation code
        server.route("v1/invitation/createInvitationCode", core::createInvitationCode);
        server.route("v1/invitation/getInvitationCode", core::invitationCodeStatus);
        server.route("v1/invitation/getInvitationSender", core::invitationSender);
        server.route("v5/invitation/sweet/commitInvitationCode", core::commitInvitationCode);
        // the user's configs and the operator's settings
        server.route("v1/user/config/list", core::configList);
        server.route("v1/user/config/update", core::configUpdate);
        server.route("v1/app/setting/get", core::settingUrl);
    }

    // ---- answers in both clients' spellings ----

    /**
     * A model as both clients read it: the old client's Gson (field names as written) and the rx
     * client's (lower case with underscores), merged, for paths both clients call.
     */
    static JsonElement both(Object model) {
        return merge(LocalServer.GSON.toJsonTree(model), LocalServer.RX_GSON.toJsonTree(model));
    }

    private static JsonElement merge(JsonElement a, JsonElement b) {
        if (a.isJsonObject() && b.isJsonObject()) {
            JsonObject out = a.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) {
                JsonElement old = out.get(e.getKey());
                out.add(e.getKey(), old == null ? e.getValue() : merge(old, e.getValue()));
            }
            return out;
        }
        if (a.isJsonArray() && b.isJsonArray() && a.getAsJsonArray().size() == b.getAsJsonArray().size()) {
            JsonArray out = new JsonArray();
            for (int i = 0; i < a.getAsJsonArray().size(); i++) {
                out.add(merge(a.getAsJsonArray().get(i), b.getAsJsonArray().get(i)));
            }
            return out;
        }
        return b;
    }

    // ---- accounts ----

    private Store.Account accountOf(String platform, String openId) {
        if (openId == null || openId.isEmpty()) {
            throw new Request.Refusal(1001, "第三方账号无效");
        }
        for (Store.Account account : store.accounts.values()) {
            if (platform.equals(account.platform) && openId.equals(account.openId)) {
                return account;
            }
        }
        return null;
    }

    private synchronized Store.Account signUp(String platform, String openId, String name, int gender) {
        Store.Account account = accountOf(platform, openId);
        if (account == null) {
            account = store.newAccount(name);
            account.platform = platform;
            account.openId = openId;
            account.gender = gender;
            if (account.name == null || account.name.isEmpty()) {
                account.name = "用户" + account.id;
            }
        }
        return account;
    }

    private Object sweetLogin(Request request) {
        Store.Account account = signUp(request.get("platform", "qq"), request.get("platform_uid"), null, 0);
        LovespaceLoginResult result = new LovespaceLoginResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setLoveSpaceId(account.spaceId);
        result.setHaveSpace(account.spaceId != 0 ? 1 : 0);
        result.setUserName(account.name);
        result.setHeadPic(account.avatar);
        result.setSpace(space(account));
        result.setUsers(users(account));
        result.setConfigs(configsOf(account));
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** The legacy sign-in: an openid not seen before answers registered 0 (the app then registers it). */
    private Object thirdPlatformLogin(Request request) {
        ThirdPlatformLoginResult result = new ThirdPlatformLoginResult();
        Store.Account account = accountOf(request.get("platform", "qq"), request.get("platform_uid"));
        if (account != null) {
            result.setRegistered(1);
            result.setAccessToken(account.token);
            result.setExpireIn(EXPIRE_IN);
            result.setUserId(account.id);
            result.setLoveSpaceId(account.spaceId);
            result.setUserName(account.name);
            result.setGender(account.gender);
            result.setHeadPic(account.avatar);
            result.setSpace(space(account));
            result.setUsers(users(account));
            result.setConfigs(configsOf(account));
        }
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    private Object thirdPlatformRegister(Request request) {
        Store.Account account = signUp(request.get("platform", "qq"), request.get("platform_uid"),
                request.get("user_name"), request.getInt("gender", 0));
        RegisterResult result = new RegisterResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setGender(account.gender);
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    // ---- space ----

    /** The user's space as the models read it; an unpaired user's has id 0. */
    private Space space(Store.Account account) {
        Space model = new Space();
        Store.Space space = store.space(account);
        if (space == null) {
            return model;
        }
        model.setLoveSpaceId(space.id);
        model.setStatus(1);
        model.setCoverUrl(space.cover);
        model.setOpenTime(space.created);
        model.setTogether((int) ((System.currentTimeMillis() - space.created) / 86400000L) + 1);
        Store.Account partner = store.partner(account);
        Store.Account male = account.gender == 1 || partner == null || partner.gender != 1 ? account : partner;
        model.setMaleId(male.id);
        model.setFemaleId(partner == null ? 0 : male == account ? partner.id : account.id);
        model.setLoveSpaceName(account.name + (partner == null ? "" : "&" + partner.name));
        return model;
    }

    private static Users user(Store.Account account) {
        Users user = new Users();
        user.setUserId(account.id);
        user.setUserName(account.name);
        user.setGender(account.gender);
        user.setHeadurl(account.avatar);
        return user;
    }

    /** The user, then the partner when paired. */
    private List<Users> users(Store.Account account) {
        List<Users> users = new ArrayList<>();
        users.add(user(account));
        Store.Account partner = store.partner(account);
        if (partner != null) {
            users.add(user(partner));
        }
        return users;
    }

    private Object spaceInfo(Request request) {
        Store.Account account = request.requireUser();
        SpaceInfoResult result = new SpaceInfoResult();
        result.setSpace(space(account));
        result.setUsers(users(account));
        result.setTogether(result.getSpace().getTogether());
        return both(result);
    }

    // ---- pairing ----

    /** The user's code, made on first asking: six digits, unique among the codes given. */
    private synchronized String codeOf(Store.Account account) {
        String code = codeOf.get(account.id);
        while (code == null) {
            String candidate = String.valueOf(100000 + random.nextInt(900000));
            if (!userOfCode.containsKey(candidate)) {
                code = candidate;
                codeOf.put(account.id, code);
                userOfCode.put(code, account.id);
            }
        }
        return code;
    }

    private Object createInvitationCode(Request request) {
        InviteCodeReceive result = new InviteCodeReceive();
        result.setInvitationCode(codeOf(request.requireUser()));
        return both(result);
    }

    /** The state of the user's code: 0, valid (codes here do not expire). */
    private Object invitationCodeStatus(Request request) {
        Store.Account account = request.requireUser();
        InvitationCodeResult result = new InvitationCodeResult();
        result.setSpace(space(account));
        result.setUsers(users(account));
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** The sender of a code another user may join; refused for an unknown, own or used code. */
    private Store.Account sender(Request request) {
        Store.Account account = request.requireUser();
        Long senderId = userOfCode.get(request.get("invitation_code", "").trim());
        Store.Account sender = senderId == null ? null : store.account(senderId);
        if (sender == null) {
            throw new Request.Refusal(1201, "邀请码不存在");
        }
        if (sender == account) {
            throw new Request.Refusal(1202, "不能输入自己的邀请码");
        }
        if (sender.spaceId != 0 || account.spaceId != 0) {
            throw new Request.Refusal(1203, "对方或你已开通情侣空间");
        }
        return sender;
    }

    private Object invitationSender(Request request) {
        Store.Account sender = sender(request);
        InvitationSenderReceive result = new InvitationSenderReceive();
        result.setUserName(sender.name);
        result.setHeadUrl(sender.avatar);
        result.setSenderGender(sender.gender);
        return both(result);
    }

    private Object commitInvitationCode(Request request) {
        Store.Account account = request.requireUser();
        Store.Space space;
        synchronized (this) {
            Store.Account sender = sender(request);
            space = store.pair(sender, account);
            userOfCode.remove(codeOf.remove(sender.id));
            String own = codeOf.remove(account.id);
            if (own != null) {
                userOfCode.remove(own);
            }
            // the sender's app hears that the space is open (push type 16001: refresh the space)
            JsonObject packet = new JsonObject();
            packet.addProperty("command", 20995);
            packet.addProperty("id", String.valueOf(store.nextId()));
            packet.addProperty("type", 16001);
            packet.addProperty("from", account.id);
            packet.addProperty("to", sender.id);
            packet.addProperty("count", 1);
            server.push(sender.id, packet);
        }
        CommitInvitationReceive result = new CommitInvitationReceive();
        result.setLoveSpaceId(space.id);
        return both(result);
    }

    // ---- configs and settings ----

    private List<UserConfig> configsOf(Store.Account account) {
        List<UserConfig> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : configs.getOrDefault(account.id, new ConcurrentHashMap<>()).entrySet()) {
            UserConfig config = new UserConfig();
            config.setSubType(e.getKey());
            config.setConfig(e.getValue());
            list.add(config);
        }
        return list;
    }

    private Object configList(Request request) {
        UserConfigListResult result = new UserConfigListResult();
        result.setConfigs(configsOf(request.requireUser()));
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    private Object configUpdate(Request request) {
        Store.Account account = request.requireUser();
        configs.computeIfAbsent(account.id, id -> new ConcurrentHashMap<>())
                .put(request.getInt("sub_type", 0), request.getInt("config", 0));
        return null;
    }

    /** The page of an operator setting (8 the user agreement, 9 the help pages), kept as a file. */
    private Object settingUrl(Request request) {
        JsonObject page = store.data("core").getAsJsonObject("settingPages").getAsJsonObject(request.get("setting_id", ""));
        if (page == null) {
            throw new Request.Refusal(1101, "没有这个设置");
        }
        SettingsItemUrlResult result = new SettingsItemUrlResult();
        result.setUrl(server.keepFile(page.get("name").getAsString(),
                page.get("html").getAsString().getBytes(StandardCharsets.UTF_8)));
        return LocalServer.RX_GSON.toJsonTree(result);
    }
}
