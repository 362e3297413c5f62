// Part of the server stand-in (see LocalServer): the paths of area 1-core: accounts (third-party and password sign-in), pairing, space, profile, settings, emotion market, chat
// (shared/server/paths.tsv), and the main screen's operator content (entrances, banners, system news, gifts,
// pop-ups: operator-data.json, "core"), version check, push address and tokens, phone codes, the app's reports
// (analytics events and log lines, kept). Ads never fill (empty ad lists and configs). Left to the success
// envelope: the other paths that only report and those no screen calls.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvotro.welove.model.receive.SpaceCoverReceive;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.model.receive.invitelist.CommitInvitationReceive;
import com.talvotro.welove.model.receive.invitelist.InvitationSenderReceive;
import com.talvotro.welove.model.receive.invitelist.InviteCodeReceive;
import com.talvotro.welove.model.receive.lovespace.QQCoupleRegReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.receive.userinfo.UpdateAvatarReceive;
import com.talvotro.welove.rxapi.background.model.BackgroundResult;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.invite.response.InvitationCodeResult;
import com.talvotro.welove.rxapi.login.response.RegisterResult;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.lovespace.response.LovespaceLoginResult;
import com.talvotro.welove.rxapi.market.model.MarketEmotionResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.model.UserInfo;
import com.talvotro.welove.rxapi.settings.response.PhoneLoginPasswordResult;
import com.talvotro.welove.rxapi.settings.response.PhoneRegisterResult;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxapi.settings.response.UserInfoResult;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class CoreRoutes {

    /** The routes of each running stand-in, for the stand-in calls (invite) that tours and tests make. */
    private static final Map<LocalServer, CoreRoutes> RUNNING = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** A session's life in seconds, as the sign-in answers it. */
    private static final long EXPIRE_IN = 90L * 24 * 3600;

    private final LocalServer server;
    private String defaultAvatar;
    private final Store store;
    /** The pending invitations QQ made: each is {inviter id, invitee id}, until accepted, refused or cancelled. */
    private final List<long[]> invitations = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each user's own invitation code, and the user of each code. */
    private final Map<Long, String> codeOf = new ConcurrentHashMap<>();
    private final Map<String, Long> userOfCode = new ConcurrentHashMap<>();
    /** Each user's feedback (type, content, time), newest last; the operator has not replied. */
    private final Map<Long, List<JsonObject>> feedbacks = new ConcurrentHashMap<>();
    /** What the app reported (analytics events, log lines), per user, oldest first. */
    private final Map<Long, List<JsonObject>> reports = new ConcurrentHashMap<>();
    /** Password sign-ins: each phone number (or e-mail address) to its user, each user's password as the app hashes it, each user's phone. */
    private final Map<String, Long> logins = new ConcurrentHashMap<>();
    private final Map<Long, String> passwords = new ConcurrentHashMap<>();
    private final Map<Long, String> phoneOf = new ConcurrentHashMap<>();
    /** The partner's phone number each user saved (the chat's call button dials it). */
    private final Map<Long, String> loverPhones = new ConcurrentHashMap<>();
    /** Each user's configs (sub_type to value), as the app set them. */
    private final Map<Long, Map<Integer, Integer>> configs = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The emotion market's pack, and the sub types of its emotions. */
    private EmotionPreview pack;
    private final List<Integer> packSubTypes = new ArrayList<>();

    private CoreRoutes(LocalServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(LocalServer server) {
        CoreRoutes core = new CoreRoutes(server);
        RUNNING.put(server, core);
        // sign-in: the third-party account's openid names the account; one not seen before makes one
        server.route("v5/passport/sweet/login", core::sweetLogin);
        server.route("v1/passport/connect/thirdPlatformLogin", core::thirdPlatformLogin);
        server.route("v1/passport/connect/thirdPlatformRegister", core::thirdPlatformRegister);
        server.route("v1/passport/connect/qqCoupleRegister", core::qqCoupleRegister);
        // password sign-in (the older screens): a phone number or e-mail address and its password
        server.route("v5/account/phone/register", core::phoneRegister);
        server.route("v5/account/phone/login/password", core::phoneLogin);
        server.route("v1/passport/login", core::passwordLogin);
        server.route("v5/account/password/reset", core::passwordReset);
        server.route("v5/account/password/forget", core::passwordForget);
        server.route("v5/account/user/code/verify", core::codeVerify);
        // the space and its users
        server.route("v5/space/getInfo", core::spaceInfo);
        // pairing by invitation code
        server.route("v1/invitation/createInvitationCode", core::createInvitationCode);
        server.route("v1/invitation/getInvitationCode", core::invitationCodeStatus);
        server.route("v1/invitation/getInvitationSender", core::invitationSender);
        server.route("v5/invitation/sweet/commitInvitationCode", core::commitInvitationCode);
        // pairing by an invitation made on QQ's side (invite): accepted, refused by the invitee, cancelled by the inviter
        server.route("v5/invitation/sweet/acceptInvite", core::acceptInvite);
        server.route("v5/invitation/sweet/refuseInvite", request -> core.dropInvitation(request.get("inviter_openid", ""), request.requireUser()));
        server.route("v5/invitation/sweet/cancelInvite", request -> core.dropInvitation(request.requireUser(), request.get("invite_openid", "")));
        // the user's configs and the operator's settings
        server.route("v1/user/config/list", core::configList);
        server.route("v1/user/config/update", core::configUpdate);
        server.route("v1/app/setting/get", core::settingUrl);
        // profile, space cover, chat background, break-up
        server.route("v1/user/getInfo", core::userInfo);
        server.route("v1/user/info/update", core::userInfoUpdate);
        server.route("v5/user/info/portrait/update", core::portraitUpdate);
        server.route("v1/user/info/portrait/update", core::portraitUpload);
        server.route("v5/space/cover", core::spaceCover);
        server.route("v1/user/cover", core::chatBackground);
        server.route("v1/space/close", core::closeSpace);
        server.route("v5/account/connect/bind/list", core::bindList);
        server.route("v1/user/lover/phone/save", core::saveLoverPhone);
        server.route("v1/user/feedback", core::feedback);
        server.route("v1/user/feedback/list", core::feedbackList);
        // what the app reports: analytics events (v1/log) and its log lines (v1/app/log/upload)
        server.route("v1/log", core::report);
        server.route("v1/app/log/upload", core::report);
        // the emotion market: the one pack of the data file
        core.pack = core.emotionPack(server.store.data("core").getAsJsonObject("emotionPack"));
        server.route("v1/market/emotion/list", core::emotionList);
        server.route("v1/market/emotion/getBySubType", core::emotionBySubType);
        registerChat(server);
        core.registerOperator();
    }

    // ---- answers in both clients' spellings ----

    /**
     * A model as both clients read it: the old client's Gson (field names as written) and the rx
     * client's (lower case with underscores), merged, for paths both clients call.
     */
    static JsonElement both(Object model) {
        return LocalServer.merge(LocalServer.GSON.toJsonTree(model), LocalServer.RX_GSON.toJsonTree(model));
    }

    // ---- accounts ----

    /** The third-party account: its openid, or (where the app sends none) its token, which the platform would resolve. */
    private static String uid(Request request) {
        return request.get("platform_uid", request.get("platform_token"));
    }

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
            account.avatar = defaultAvatar();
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
        Store.Account account = signUp(request.get("platform", "qq"), uid(request), null, 0);
        LovespaceLoginResult result = new LovespaceLoginResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setLoveSpaceId(account.spaceId);
        // unpaired with an invitation pending: -2 invited (the inviters), -1 inviting (the invitees)
        List<Users> invited = invitationUsers(account, 1, 0);
        List<Users> inviting = invitationUsers(account, 0, 1);
        result.setHaveSpace(account.spaceId != 0 ? 1 : !invited.isEmpty() ? -2 : !inviting.isEmpty() ? -1 : 0);
        if (account.spaceId == 0 && (!invited.isEmpty() || !inviting.isEmpty())) {
            result.setInviters(invited.isEmpty() ? inviting : invited);
        }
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
        Store.Account account = accountOf(request.get("platform", "qq"), uid(request));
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
        Store.Account account = signUp(request.get("platform", "qq"), uid(request),
                request.get("user_name"), request.getInt("gender", 0));
        RegisterResult result = new RegisterResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setGender(account.gender);
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /**
     * A couple handed over from QQ: platform_uid (the user) and lover_platform_uid, lover_user_name,
     * lover_gender, lover_head_pic (the partner); both accounts are made as needed and paired.
     */
    private synchronized Object qqCoupleRegister(Request request) {
        Store.Account account = signUp("qq", uid(request), null, 0);
        Store.Account lover = signUp("qq", request.get("lover_platform_uid"), request.get("lover_user_name"),
                request.getInt("lover_gender", 0));
        if (lover.avatar.equals(defaultAvatar()) && !request.get("lover_head_pic", "").isEmpty()) {
            lover.avatar = request.get("lover_head_pic", "");
        }
        if (lover == account || store.partner(account) != lover && (account.spaceId != 0 || lover.spaceId != 0)) {
            throw new Request.Refusal(1203, "对方或你已开通情侣空间");
        }
        if (account.spaceId == 0) {
            store.pair(account, lover);
        }
        QQCoupleRegReceive result = new QQCoupleRegReceive();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setLoveSpaceId(account.spaceId);
        return both(result);
    }

    // ---- password sign-in (no text message can be sent from here: register's code is not checked; code/send prints its code) ----

    private Store.Account passwordAccount(String login, String password) {
        Long id = login == null ? null : logins.get(login);
        Store.Account account = id == null ? null : store.account(id);
        if (account == null || !password.equals(passwords.get(id))) {
            throw new Request.Refusal(1301, "账号或密码错误");
        }
        return account;
    }

    /** phone_number, code, password, user_name, gender, photo_id (the avatar). */
    private synchronized Object phoneRegister(Request request) {
        String phone = request.get("phone_number", "");
        if (phone.isEmpty() || logins.containsKey(phone)) {
            throw new Request.Refusal(1302, "该手机号已注册");
        }
        Store.Account account = store.newAccount(request.get("user_name", "用户"));
        account.platform = "phone";
        account.openId = phone;
        account.gender = request.getInt("gender", 0);
        account.avatar = store.photoUrls.getOrDefault(request.getLong("photo_id", 0), defaultAvatar());
        logins.put(phone, account.id);
        phoneOf.put(account.id, phone);
        passwords.put(account.id, request.get("password", ""));
        PhoneRegisterResult result = new PhoneRegisterResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setGender(account.gender);
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    private Object phoneLogin(Request request) {
        Store.Account account = passwordAccount(request.get("phone_number"), request.get("password", ""));
        PhoneLoginPasswordResult result = new PhoneLoginPasswordResult();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setLoveSpaceId(account.spaceId);
        result.setVerifiedPhone(phoneOf.get(account.id));
        result.setSpace(space(account));
        result.setUsers(users(account));
        result.setConfigs(configsOf(account));
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** The old client's sign-in: email (an address or a phone number) and password. */
    private Object passwordLogin(Request request) {
        Store.Account account = passwordAccount(request.get("email"), request.get("password", ""));
        UserLoginReceive result = new UserLoginReceive();
        result.setAccessToken(account.token);
        result.setExpireIn(EXPIRE_IN);
        result.setUserId(account.id);
        result.setLoveSpaceId(account.spaceId);
        return both(result);
    }

    /** o_p, n_p: the signed-in user's password changed. */
    private Object passwordReset(Request request) {
        Store.Account account = request.requireUser();
        if (!request.get("o_p", "").equals(passwords.get(account.id))) {
            throw new Request.Refusal(1303, "原密码错误");
        }
        passwords.put(account.id, request.get("n_p", ""));
        return null;
    }

    /** phone_number, code, n_p: a forgotten password set anew. */
    private Object passwordForget(Request request) {
        String phone = request.get("phone_number", "");
        Long id = logins.get(phone);
        if (id == null) {
            throw new Request.Refusal(1304, "该手机号未注册");
        }
        takeCode(phone, request.get("code", ""));
        passwords.put(id, request.get("n_p", ""));
        return null;
    }

    /** The code a code/send kept for the number, used up; any other is refused. */
    private void takeCode(String phone, String code) {
        if (!code.equals(phoneCodes.get(phone))) {
            throw new Request.Refusal(1305, "验证码错误");
        }
        phoneCodes.remove(phone);
    }

    /**
     * phone_number, code, type, password: 0 binds the phone (with a password) to the signed-in user,
     * 4 changes it to a new one, 5 sets the password; 3 (the current phone) changes nothing.
     */
    private synchronized Object codeVerify(Request request) {
        Store.Account account = request.requireUser();
        String phone = request.get("phone_number", "");
        takeCode(phone, request.get("code", ""));
        int type = request.getInt("type", 0);
        if (type == 0 || type == 4) {
            Long owner = logins.get(phone);
            if (phone.isEmpty() || owner != null && owner != account.id) {
                throw new Request.Refusal(1302, "该手机号已注册");
            }
            String old = phoneOf.put(account.id, phone);
            if (old != null) {
                logins.remove(old);
            }
            logins.put(phone, account.id);
        }
        if ((type == 0 || type == 5) && !request.get("password", "").isEmpty()) {
            passwords.put(account.id, request.get("password"));
        }
        return null;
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

    private Users user(Store.Account account, String phone) {
        Users user = new Users();
        user.setPhoneNumber(phone);
        user.setUserId(account.id);
        user.setUserName(account.name);
        user.setGender(account.gender);
        user.setHeadurl(account.avatar);
        user.setCoverType(account.coverType);
        user.setCoverUrl(account.coverUrl);
        return user;
    }

    /** The user, then the partner when paired. */
    private List<Users> users(Store.Account account) {
        List<Users> users = new ArrayList<>();
        users.add(user(account, phoneOf.get(account.id)));
        Store.Account partner = store.partner(account);
        if (partner != null) {
            users.add(user(partner, loverPhones.getOrDefault(account.id, phoneOf.get(partner.id))));
        }
        return users;
    }

    private void notifyPartner(Store.Account from, Store.Account to, int type) {
        JsonObject packet = new JsonObject();
        packet.addProperty("type", type);
        packet.addProperty("from", from.id);
        packet.addProperty("count", 1);
        server.push(to.id, packet);
    }

    /**
     * The space, its users and its counts as the cover and the break-up dialog read them: the days together
     * (also the go-home days), the timeline posts, the albums' photos and the check-ins the other areas keep.
     * The farm game's servers are not rebuilt (nothing of it is kept), so farmTime stays 0.
     */
    private Object spaceInfo(Request request) {
        Store.Account account = request.requireUser();
        SpaceInfoResult result = new SpaceInfoResult();
        result.setSpace(space(account));
        result.setUsers(users(account));
        result.setTogether(result.getSpace().getTogether());
        result.setGoHome(result.getSpace().getTogether());
        result.setTimeline(TimelineAlbumRoutes.postCount(server, account));
        result.setPhoto(TimelineAlbumRoutes.photoCount(server, account));
        result.setPunch(CoupleToolsRoutes.punchCount(server, account));
        result.setVerifiedPhone(phoneOf.get(account.id));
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
            notifyPartner(account, sender, 16001);
        }
        CommitInvitationReceive result = new CommitInvitationReceive();
        result.setLoveSpaceId(space.id);
        return both(result);
    }

    // ---- profile ----

    private static UserInfo info(Store.Account account) {
        UserInfo info = new UserInfo();
        info.setUserName(account.name);
        info.setPlatform(account.platform);
        return info;
    }

    private Object userInfo(Request request) {
        Store.Account account = request.requireUser();
        UserInfoResult result = new UserInfoResult();
        result.setUser(info(account));
        Store.Account partner = store.partner(account);
        if (partner != null) {
            result.setLover(info(partner));
        }
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** user_name, sex ("male" or "female"), head_url: the ones sent are changed. */
    private Object userInfoUpdate(Request request) {
        Store.Account account = request.requireUser();
        if (request.get("user_name") != null && request.get("user_name").trim().isEmpty()) {
            throw new Request.Refusal(1402, "昵称不能为空");
        }
        account.name = request.get("user_name", account.name);
        String sex = request.get("sex", "");
        if (!sex.isEmpty()) {
            account.gender = "male".equals(sex) || "1".equals(sex) ? 1 : 0;
        }
        account.avatar = request.get("head_url", account.avatar);
        return null;
    }

    /** photo_id: an uploaded photo becomes the user's avatar. */
    private Object portraitUpdate(Request request) {
        Store.Account account = request.requireUser();
        long photoId = request.getLong("photo_id", 0);
        String url = store.photoUrls.get(photoId);
        if (url == null) {
            throw new Request.Refusal(1401, "照片不存在");
        }
        account.avatar = url;
        UpdateAvatarReceive result = new UpdateAvatarReceive();
        result.setPhotoId(photoId);
        result.setHeadurl(url);
        return both(result);
    }

    /** The old client's avatar: the picture itself (file part "portrait"). */
    private Object portraitUpload(Request request) {
        Store.Account account = request.requireUser();
        byte[] picture = request.files.get("portrait");
        if (picture == null) {
            throw new Request.Refusal(1401, "照片不存在");
        }
        account.avatar = server.keepFile("portrait-" + account.id + "-" + store.nextId(), picture);
        UserInfoPortraitReceive result = new UserInfoPortraitReceive();
        result.setHeadurl(account.avatar);
        return both(result);
    }

    /** photo_id: an uploaded photo becomes the space's cover. */
    private Object spaceCover(Request request) {
        Store.Account account = request.requireUser();
        Store.Space space = store.space(account);
        String url = store.photoUrls.get(request.getLong("photo_id", 0));
        if (space == null || url == null) {
            throw new Request.Refusal(1401, space == null ? "还没有情侣空间" : "照片不存在");
        }
        space.cover = url;
        SpaceCoverReceive result = new SpaceCoverReceive();
        result.setLoveSpaceId(space.id);
        result.setCoverUrl(url);
        return both(result);
    }

    /** photo_id, cover_type: the user's chat background (a photo of their own). */
    private Object chatBackground(Request request) {
        Store.Account account = request.requireUser();
        String url = store.photoUrls.get(request.getLong("photo_id", 0));
        account.coverType = request.getInt("cover_type", 0);
        account.coverUrl = url == null ? "" : url;
        BackgroundResult result = new BackgroundResult();
        result.setCoverUrl(account.coverUrl);
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** Break-up: the space is closed for both; the partner's app hears it (push type 17001). */
    private Object closeSpace(Request request) {
        Store.Account account = request.requireUser();
        Store.Account partner = store.partner(account);
        Store.Space space = store.space(account);
        if (space != null) {
            store.close(space);
        }
        if (partner != null) {
            notifyPartner(account, partner, 17001);
        }
        return null;
    }

    /** The sign-in the account was made with. */
    private Object bindList(Request request) {
        Store.Account account = request.requireUser();
        JsonObject result = new JsonObject();
        if (phoneOf.containsKey(account.id)) {
            result.addProperty("phone_number", phoneOf.get(account.id));
        }
        if ("qq".equals(account.platform)) {
            result.addProperty("qq_name", account.name);
        } else if ("wechat".equals(account.platform) || "weixin".equals(account.platform)) {
            result.addProperty("wechat_name", account.name);
        }
        return result;
    }

    /** lover_phone_number: the partner's number as this user saved it; their space info names it. */
    private Object saveLoverPhone(Request request) {
        loverPhones.put(request.requireUser().id, request.get("lover_phone_number", ""));
        return null;
    }

    /** type, text, contact, version_name, photo_ids: kept for the user's list. */
    private Object feedback(Request request) {
        Store.Account account = request.requireUser();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("type", request.getInt("type", 1));
        feedback.addProperty("content", request.get("text", ""));
        feedback.addProperty("time", java.time.LocalDateTime.now(LocalServer.ZONE).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        feedbacks.computeIfAbsent(account.id, id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(feedback);
        return null;
    }

    /**
     * A report kept for its user (0: the analytics events carry no session): v1/log's event as its JSON
     * (sv, bn, event_name, event_value or the ad and device fields), the log upload's log and log_type.
     */
    private Object report(Request request) {
        JsonObject report = request.json != null ? request.json.deepCopy() : new JsonObject();
        if (request.json == null) {
            report.addProperty("log_type", request.get("log_type", ""));
            report.addProperty("log", request.get("log", ""));
        }
        report.addProperty("path", request.path);
        report.addProperty("time", System.currentTimeMillis());
        reports.computeIfAbsent(request.user == null ? 0L : request.user.id, id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(report);
        return null;
    }

    /** The user's feedback of a type, newest first, count of them from start. */
    private Object feedbackList(Request request) {
        List<JsonObject> own = new ArrayList<>(feedbacks.getOrDefault(request.requireUser().id, new ArrayList<>()));
        java.util.Collections.reverse(own);
        JsonArray page = new JsonArray();
        int start = request.getInt("start", 0);
        int type = request.getInt("type", 1);
        for (JsonObject feedback : own) {
            if (feedback.get("type").getAsInt() == type && start-- <= 0 && page.size() < request.getPageSize("count", 20)) {
                page.add(feedback);
            }
        }
        JsonObject result = new JsonObject();
        result.add("feedbacks", page);
        return result;
    }

    /** The head picture a new account has until one is set (the app reads every user's head as an address). */
    private synchronized String defaultAvatar() {
        if (defaultAvatar == null) {
            try {
                defaultAvatar = server.keepFile("avatar-default.png", png("#B0BEC5"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return defaultAvatar;
    }

    // ---- emotion market ----

    /** A small image of one colour, kept as a file; its bytes. */
    static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The pack as the app installs it: its config (XML: the pack, each emotion's sub type, preview
     * and frame) and its zip (icon.png, icon-gray.png and per sub type preview.png, frames/frame1.png
     * and config.properties with the name), both kept as files; each emotion is one colour.
     */
    private EmotionPreview emotionPack(JsonObject data) {
        try {
            int id = data.get("emotionId").getAsInt();
            String logo = server.keepFile("emotion-" + id + "-logo.png", png(data.get("colour").getAsString()));
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            StringBuilder emotions = new StringBuilder();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry("icon.png"));
                zip.write(png(data.get("colour").getAsString()));
                zip.putNextEntry(new ZipEntry("icon-gray.png"));
                zip.write(png("#9E9E9E"));
                for (JsonElement e : data.getAsJsonArray("emotions")) {
                    JsonObject emotion = e.getAsJsonObject();
                    int subType = emotion.get("subType").getAsInt();
                    byte[] image = png(emotion.get("colour").getAsString());
                    String url = server.keepFile("emotion-" + id + "-" + subType + ".png", image);
                    // folders come before their files, as the app unpacks them
                    zip.putNextEntry(new ZipEntry(subType + "/"));
                    zip.putNextEntry(new ZipEntry(subType + "/frames/"));
                    for (String name : new String[]{"/preview.png", "/frames/frame1.png"}) {
                        zip.putNextEntry(new ZipEntry(subType + name));
                        zip.write(image);
                    }
                    zip.putNextEntry(new ZipEntry(subType + "/config.properties"));
                    zip.write(("name=" + emotion.get("name").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
                    emotions.append("<emotion><sub_type>").append(subType).append("</sub_type><preview_url>").append(url)
                            .append("</preview_url><image_type>png</image_type><frame_count>1</frame_count><frames><frame>")
                            .append(url).append("</frame></frames></emotion>");
                    packSubTypes.add(subType);
                }
            }
            String zipUrl = server.keepFile("emotion-" + id + ".zip", zipped.toByteArray());
            String config = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><emotion_config><category_id>" + data.get("categoryId").getAsInt()
                    + "</category_id><category_name>" + data.get("name").getAsString() + "</category_name><emotion_id>" + id + "</emotion_id><name>" + data.get("name").getAsString() + "</name><logo_url>" + logo
                    + "</logo_url><icon_url>" + logo + "</icon_url><price>0</price><description>" + data.get("description").getAsString()
                    + "</description><compression_url size=\"" + zipped.size() + "\">" + zipUrl + "</compression_url><emotion_count>"
                    + packSubTypes.size() + "</emotion_count><emotions>" + emotions + "</emotions></emotion_config>";
            EmotionPreview pack = new EmotionPreview();
            pack.setEmotionId(id);
            pack.setCategoryId(data.get("categoryId").getAsInt());
            pack.setName(data.get("name").getAsString());
            pack.setLogoUrl(logo);
            byte[] configBytes = config.getBytes(StandardCharsets.UTF_8);
            pack.setConfigUrl(server.keepFile("emotion-" + id + ".xml", configBytes));
            pack.setConfigSize(configBytes.length);
            pack.setConfigMd5(String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(configBytes))));
            pack.setCompressionUrlSize(zipped.size());
            return pack;
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object emotionList(Request request) {
        MarketEmotionResult result = new MarketEmotionResult();
        result.setEmotions(java.util.Collections.singletonList(pack));
        return LocalServer.RX_GSON.toJsonTree(result);
    }

    /** The pack one emotion (sub_type) belongs to: "emotion" for the old client and the chat, "emotions" for the market. */
    private Object emotionBySubType(Request request) {
        if (!packSubTypes.contains(request.getInt("sub_type", 0))) {
            throw new Request.Refusal(1501, "表情不存在");
        }
        JsonObject result = new JsonObject();
        result.add("emotion", both(pack));
        JsonArray emotions = new JsonArray();
        emotions.add(both(pack));
        result.add("emotions", emotions);
        return result;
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

    /**
     * Chat: history (v5/feed/list, from what was sent over the push socket, both
     * partners'), chat time, the chat record backup (its upload through the Qiniu replacement is kept
     * as a record), audio addresses and deletes. Answers in the Retrofit client's snake_case names.
     */
    static void registerChat(LocalServer server) {
        PushServer push = server.pushServer;
        Store store = server.store;
        Map<Long, List<JsonObject>> records = new ConcurrentHashMap<>();
        Map<Long, Integer> minutes = new ConcurrentHashMap<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        server.route("v5/feed/list", request -> {
            Store.Account user = request.requireUser();
            String begin = request.get("begin_time", "");
            String end = request.get("end_time", "");
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject chat : push.chats) {
                String time;
                synchronized (format) {
                    time = format.format(new java.util.Date(chat.get("time").getAsLong()));
                }
                if (chat.get("space_id").getAsLong() != user.spaceId || user.spaceId == 0
                        || (!begin.isEmpty() && time.compareTo(begin) <= 0) || (!end.isEmpty() && time.compareTo(end) >= 0)) {
                    continue;
                }
                JsonObject feed = new JsonObject();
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
                    JsonObject photo = new JsonObject();
                    for (String field : new String[] {"photo_id", "width", "height"}) {
                        photo.add(field, chat.get(field));
                    }
                    for (String field : new String[] {"photo_url", "large_url", "original_url"}) {
                        JsonArray urls = new JsonArray();
                        if (chat.has(field)) {
                            urls.add(chat.get(field));
                        }
                        photo.add(field, urls);
                    }
                    feed.add("photo_v5", photo);
                } else if (type == 9) {
                    JsonObject place = new JsonObject();
                    for (String field : new String[] {"place_name", "latitude", "longitude"}) {
                        place.add(field, chat.get(field));
                    }
                    feed.add("place", place);
                } else if (type == 18) {
                    JsonObject audio = new JsonObject();
                    audio.addProperty("audio_id", feedId);
                    audio.add("duration", chat.get("duration"));
                    feed.add("audio", audio);
                } else if (type == 51) {
                    JsonObject group = new JsonObject();
                    for (String field : new String[] {"group_feed_id", "title", "reason"}) {
                        group.add(field, chat.get(field));
                    }
                    feed.add("group", group);
                }
                feeds.add(feed);
            }
            // order 0: newest first (paging back from end_time); otherwise oldest first
            if (request.getInt("order", 0) == 0) {
                java.util.Collections.reverse(feeds);
            }
            int start = Math.min(request.getInt("start", 0), feeds.size());
            int count = request.getPageSize("count", 20);
            JsonObject answer = new JsonObject();
            answer.add("feeds", LocalServer.GSON.toJsonTree(feeds.subList(start, Math.min(feeds.size(), start + count))));
            JsonArray users = new JsonArray();
            for (Store.Account account : new Store.Account[] {user, store.partner(user)}) {
                if (account != null) {
                    JsonObject one = new JsonObject();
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
            for (JsonObject chat : push.chats) {
                count += chat.get("space_id").getAsLong() == user.spaceId && user.spaceId != 0 ? 1 : 0;
            }
            int chatMin = minutes.getOrDefault(user.spaceId, 0);
            JsonObject answer = new JsonObject();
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
            JsonObject answer = new JsonObject();
            answer.addProperty("token", server.uploadToken("chatrecord"));
            return answer;
        });
        server.onUpload("chatrecord", request -> {
            long spaceId = request.getLong("x:lovespaceid", 0);
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId());
            record.addProperty("name", request.get("x:name", request.get("key")));
            record.addProperty("url", request.get("url"));
            record.addProperty("size", request.files.get("file").length);
            record.addProperty("time", System.currentTimeMillis());
            records.computeIfAbsent(spaceId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", request.get("key"));
            answer.addProperty("url", request.get("url"));
            return answer;
        });
        // a chat video: its cover frame went up as a photo; the video's upload is kept as that photo's video (the timeline's video kind)
        server.route("v5/chat/video/uptoken", request -> {
            request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("token", server.uploadToken("video"));
            return answer;
        });
        // the diagnostics' log upload: the files are kept as uploaded
        server.route("v5/chatvideo/uptoken", request -> {
            request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("token", server.uploadToken("log"));
            return answer;
        });
        server.route("v5/chatrecord/list", request -> {
            JsonObject answer = new JsonObject();
            answer.add("chat_upload_records", LocalServer.GSON.toJsonTree(
                    records.getOrDefault(request.requireUser().spaceId, new ArrayList<>())));
            return answer;
        });
        server.route("v5/chatrecord/download", request -> {
            long id = request.getLong("id", 0);
            for (JsonObject record : records.getOrDefault(request.requireUser().spaceId, new ArrayList<>())) {
                if (record.get("id").getAsLong() == id) {
                    JsonObject answer = new JsonObject();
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
            JsonObject answer = new JsonObject();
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

    // ---- the main screen's operator content, pushes, versions and codes ----

    /** The push tokens each user registered (type:token), dropped at logout. */
    private final Map<Long, List<String>> pushTokens = new ConcurrentHashMap<>();
    /** The code last sent to each phone number (printed on the console: no text message goes out here). */
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** Per user: the system news read and deleted, the QQ gifts taken (each gift's day). */
    private final Map<Long, java.util.Set<Long>> newsRead = new ConcurrentHashMap<>();
    private final Map<Long, java.util.Set<Long>> newsDeleted = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, java.time.LocalDate>> giftsTaken = new ConcurrentHashMap<>();
    /** Each user's cover mood: the current one and the one before. */
    private final Map<Long, int[]> emotions = new ConcurrentHashMap<>();
    /** When this server started: the time of the operator's system news. */
    private final long started = System.currentTimeMillis();

    /** An app model read from fields in its own names, answered as the rx client reads it (snake_case). */
    static JsonElement rx(JsonObject fields, Class<?> model) {
        return LocalServer.RX_GSON.toJsonTree(LocalServer.GSON.fromJson(fields, model));
    }

    /** An app model read from fields in its own names, answered as the old client reads it (names as written). */
    static JsonElement old(JsonObject fields, Class<?> model) {
        return LocalServer.GSON.toJsonTree(LocalServer.GSON.fromJson(fields, model));
    }

    private JsonObject coreData() {
        return store.data("core");
    }

    private JsonArray dataList(String name) {
        JsonArray list = coreData().getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    /** A small one-colour picture kept as a file; its address. */
    private String picture(String key, String colour) {
        try {
            return server.keepFile(key + ".png", png(colour));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void registerOperator() {
        // the discovery (pos 2) and games (pos 1) tabs' entrances; none asked: both
        JsonArray entrances = dataList("entrances");
        for (JsonElement e : entrances) {
            JsonObject entrance = e.getAsJsonObject();
            entrance.addProperty("logo_url", picture("entrance-" + entrance.get("module_id").getAsInt(), entrance.get("colour").getAsString()));
        }
        Route entranceList = request -> {
            int pos = request.getInt("pos", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : entrances) {
                if (pos == 0 || e.getAsJsonObject().get("pos").getAsInt() == pos) {
                    list.add(LocalServer.GSON.toJsonTree(LocalServer.GSON.fromJson(e, com.talvotro.welove.model.receive.game.Entrance.class)));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("entrances", list);
            answer.addProperty("visitor_num", 0);
            return answer;
        };
        server.route("v5/entrance/list", entranceList);
        JsonArray discoveryBanners = new JsonArray();
        for (JsonElement e : dataList("discoveryBanners")) {
            JsonObject b = e.getAsJsonObject();
            // flag 3: a web page, here the page of the operator setting it names
            JsonObject page = coreData().getAsJsonObject("settingPages").getAsJsonObject(b.get("setting_id").getAsString());
            JsonObject banner = new JsonObject();
            banner.addProperty("photoUrl", picture("discovery-banner-" + discoveryBanners.size(), b.get("colour").getAsString()));
            banner.addProperty("flag", b.get("flag").getAsInt());
            banner.addProperty("linkName", b.get("link_name").getAsString());
            banner.addProperty("link", server.keepFile(page.get("name").getAsString(), page.get("html").getAsString().getBytes(StandardCharsets.UTF_8)));
            discoveryBanners.add(banner);
        }
        server.route("v5/discovery/banner/list", request -> {
            JsonObject fields = new JsonObject();
            fields.add("data", discoveryBanners);
            return rx(fields, com.talvotro.welove.rxapi.cover.model.DiscoveryBanner.class);
        });
        JsonArray gameBanners = new JsonArray();
        for (JsonElement e : dataList("gameBanners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("imgUrl", picture("game-banner-" + gameBanners.size(), banner.remove("colour").getAsString()));
            gameBanners.add(banner);
        }
        server.route("v5/game/banner", request -> {
            JsonObject fields = new JsonObject();
            fields.add("banners", gameBanners);
            return old(fields, com.talvotro.welove.model.receive.GameBannerReceive.class);
        });
        // ads never fill
        server.route("v5/ad/list", request -> {
            JsonObject answer = new JsonObject();
            answer.add("ads", new JsonArray());
            return answer;
        });
        // no ad place is set up for any game_code (the splash, the tree's videos, the web pages' ads): the readers walk an empty list
        server.route("v5/ad/game/config", request -> {
            JsonObject answer = new JsonObject();
            answer.add("config_list", new JsonArray());
            return answer;
        });
        server.route("v5/indexpage/info", request -> {
            request.requireUser();
            JsonObject fields = new JsonObject();
            fields.addProperty("unreadNum", 0);
            fields.add("ads", new JsonArray());
            return rx(fields, com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult.class);
        });
        server.route("v1/geo/weathers", this::weathers);
        server.route("v1/version/check", this::versionCheck);
        server.route("v5/app/android/fix", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("need_fix", 0);
            return answer;
        });
        server.route("v1/app/pushdns", request -> {
            String[] address = server.pushAddress().split(":");
            JsonObject push = new JsonObject();
            push.addProperty("ip", address[0]);
            push.addProperty("port", Integer.parseInt(address[1]));
            push.addProperty("weight", 1);
            JsonArray servers = new JsonArray();
            servers.add(push);
            JsonObject fields = new JsonObject();
            fields.add("pushServers", servers);
            return old(fields, com.talvotro.welove.model.receive.push.PushDnsReceive.class);
        });
        server.route("v1/push/token/register", request -> {
            List<String> tokens = pushTokens.computeIfAbsent(request.requireUser().id, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            String token = request.get("type", "0") + ":" + request.get("device_token", request.get("deviceToken", ""));
            if (!tokens.contains(token)) {
                tokens.add(token);
            }
            return null;
        });
        server.route("v1/passport/logout", request -> {
            if (request.user != null) {
                pushTokens.remove(request.user.id);
            }
            return null;
        });
        server.route("v1/passport/password/reset", this::passwordMail);
        server.route("v5/account/user/code/send", this::codeSend);
        server.route("v5/account/phone/code/send", this::codeSend);
        // the old client's phone check: v5/code/send, then v5/code/verify (verify_code) makes it the user's phone
        server.route("v5/code/send", this::codeSend);
        server.route("v5/code/verify", request -> {
            Store.Account account = request.requireUser();
            String phone = request.get("phone_number", "");
            takeCode(phone, request.get("verify_code", ""));
            phoneOf.put(account.id, phone);
            return null;
        });
        // the mood each user set on the cover (0 none): the current one and the one before
        server.route("v5/useremotion/change", request -> {
            Store.Account account = request.requireUser();
            int[] mood = emotions.computeIfAbsent(account.id, k -> new int[2]);
            mood[1] = mood[0];
            mood[0] = request.getInt("emotion", 0);
            return null;
        });
        server.route("v5/useremotion/getone", request -> {
            Store.Account account = request.requireUser();
            int[] mood = emotions.getOrDefault(request.getLong("user_id", account.id), new int[2]);
            JsonObject fields = new JsonObject();
            fields.addProperty("emotionCur", mood[0]);
            fields.addProperty("emotionLast", mood[1]);
            fields.addProperty("loveSpaceId", account.spaceId);
            return rx(fields, com.talvotro.welove.rxapi.cover.response.GetUserFeelingResult.class);
        });
        server.route("v5/getOpenId", request -> {
            Store.Account account = request.requireUser();
            JsonObject answer = new JsonObject();
            answer.addProperty("open_id", account.openId == null ? "" : account.openId);
            return answer;
        });
        // the page an invitation shared to a friend opens: the user's code
        server.route("v5/share/url", request -> {
            Store.Account account = request.requireUser();
            String html = "<html><head><meta charset=\"utf-8\"><title>情侣空间邀请</title></head><body><h1>" + account.name
                    + " 邀请你开通情侣空间</h1><p>邀请码：" + codeOf(account) + "</p></body></html>";
            JsonObject answer = new JsonObject();
            answer.addProperty("url", server.keepFile("share-" + account.id + ".html", html.getBytes(StandardCharsets.UTF_8)));
            return answer;
        });
        server.route("v5/qqmp_gift/info", request -> gifts(request.requireUser(), null));
        server.route("v5/qqmp_gift/get", this::giftGet);
        server.route("v5/space/guidepop", request -> {
            JsonObject fields = new JsonObject();
            fields.addProperty("popChanged", 0);
            JsonArray pops = new JsonArray();
            for (JsonElement pop : dataList("guidePops")) {
                pops.add(LocalServer.GSON.toJsonTree(LocalServer.RX_GSON.fromJson(pop, com.talvotro.welove.rxapi.cover.model.PopList.class)));
            }
            fields.add("popList", pops);
            return rx(fields, com.talvotro.welove.rxapi.cover.response.FestivalInfoResult.class);
        });
        server.route("v1/app/popWindow", request -> {
            JsonObject windows = coreData().getAsJsonObject("popWindows");
            JsonObject window = windows == null ? null : windows.getAsJsonObject(request.get("sub_type", ""));
            JsonObject answer = window == null ? new JsonObject() : window.deepCopy();
            // window type 0: nothing to show
            if (!answer.has("window_type")) {
                answer.addProperty("window_type", 0);
            }
            return answer;
        });
        server.route("v5/sysnews/list", this::newsList);
        server.route("v5/sysnews/read", request -> {
            newsRead.computeIfAbsent(request.requireUser().id, k -> ConcurrentHashMap.newKeySet()).add(news(request).get("msg_id").getAsLong());
            return null;
        });
        server.route("v5/sysnews/delete", request -> {
            newsDeleted.computeIfAbsent(request.requireUser().id, k -> ConcurrentHashMap.newKeySet()).add(news(request).get("msg_id").getAsLong());
            return null;
        });
        // each app's logo a picture of its colour, its download link a page of its html
        JsonArray apps = new JsonArray();
        for (JsonElement e : dataList("recommendApps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            app.addProperty("logoUrl", picture("recommend-app-" + app.get("id").getAsInt(), app.remove("colour").getAsString()));
            app.addProperty("downloadUrl", server.keepFile("recommend-app-" + app.get("id").getAsInt() + ".html", app.remove("html").getAsString().getBytes(StandardCharsets.UTF_8)));
            apps.add(app);
        }
        server.route("v1/app/recommend/list", request -> {
            int start = Math.max(0, Math.min(request.getInt("start", 0), apps.size()));
            int count = request.getPageSize("count", 20);
            JsonArray page = new JsonArray();
            for (int i = start; i < apps.size() && page.size() < count; i++) {
                page.add(apps.get(i));
            }
            JsonObject fields = new JsonObject();
            fields.add("apps", page);
            return rx(fields, com.talvotro.welove.rxapi.settings.response.RecommendAppsListResult.class);
        });
        // QQ yellow diamond: no one has paid for it here
        server.route("v5/qqcooperation/vip/payinfo", request -> {
            request.requireUser();
            JsonObject fields = new JsonObject();
            fields.addProperty("payMonth", 0);
            fields.addProperty("rewardNum", 0);
            fields.addProperty("canReward", 0);
            fields.addProperty("rewardString", coreData().getAsJsonObject("yellowDiamond").get("rewardString").getAsString());
            fields.add("historyList", new JsonArray());
            return old(fields, com.talvotro.welove.model.receive.lovespace.QqCooperationVipPayinfoReceive.class);
        });
        server.route("v5/qqcooperation/vip/reward", request -> {
            request.requireUser();
            throw new Request.Refusal(1601, coreData().getAsJsonObject("yellowDiamond").get("rewardString").getAsString());
        });
    }

    /** The weather of the user and the partner: the operator's (no weather service is reached from here). */
    private Object weathers(Request request) {
        Store.Account account = request.requireUser();
        JsonArray weathers = new JsonArray();
        for (Store.Account one : new Store.Account[] {account, store.partner(account)}) {
            if (one != null) {
                JsonObject weather = coreData().getAsJsonObject("weather").deepCopy();
                weather.addProperty("userId", one.id);
                weathers.add(weather);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("weathers", weathers);
        return rx(fields, com.talvotro.welove.rxapi.cover.response.GeoWeathersResult.class);
    }

    /** The running version is the latest unless the data file names a newer one (latestVersion, its latestDescription, downloadUrl). */
    private Object versionCheck(Request request) {
        String running = request.get("version_name", request.get("versionName", ""));
        JsonObject data = coreData();
        String latest = data.has("latestVersion") ? data.get("latestVersion").getAsString() : "";
        boolean newer = !latest.isEmpty() && !latest.equals(running);
        JsonObject fields = new JsonObject();
        fields.addProperty("versionName", newer ? latest : running);
        fields.addProperty("hasNewVersion", newer ? 1 : 0);
        fields.addProperty("mustUpdate", 0);
        if (newer && data.has("downloadUrl")) {
            fields.addProperty("downloadUrl", data.get("downloadUrl").getAsString());
        }
        // what the update dialog shows
        if (newer && data.has("latestDescription")) {
            fields.addProperty("description", data.get("latestDescription").getAsString());
        }
        return LocalServer.merge(old(fields, com.talvotro.welove.model.receive.CheckVersionReceive.class),
                rx(fields, com.talvotro.welove.rxapi.settings.response.VersionResult.class));
    }

    /** email: a forgotten password of a password account; the mail that would carry the new one is printed here. */
    private Object passwordMail(Request request) {
        String login = request.get("email", "");
        if (!logins.containsKey(login)) {
            throw new Request.Refusal(1304, "该账号未注册");
        }
        System.out.println("localserver: password reset mail for " + login + " (no mail goes out here)");
        return null;
    }

    /**
     * An invitation as QQ's side makes one (a friend invited from the QQ app, which can't run here): the
     * accounts of the two QQ openids (made as needed, as a first sign-in makes them) stay invited until
     * the invitee accepts or refuses or the inviter cancels; signing in then answers -2 and -1.
     */
    public static void invite(LocalServer server, String inviterOpenid, String inviteeOpenid) {
        CoreRoutes core = RUNNING.get(server);
        Store.Account inviter = core.signUp("qq", inviterOpenid, null, 0);
        Store.Account invitee = core.signUp("qq", inviteeOpenid, null, 0);
        if (inviter == invitee || inviter.spaceId != 0 || invitee.spaceId != 0) {
            throw new IllegalArgumentException("两个没有情侣空间的不同账号才能邀请");
        }
        core.invitations.add(new long[] {inviter.id, invitee.id});
    }

    /** The other side of the user's pending invitations where the user stands at place mine (0 inviter, 1 invitee), with their openids. */
    private List<Users> invitationUsers(Store.Account account, int mine, int other) {
        List<Users> list = new ArrayList<>();
        for (long[] invitation : invitations) {
            Store.Account one = store.account(invitation[other]);
            if (invitation[mine] == account.id && one != null) {
                Users user = user(one, null);
                user.setOpenid(one.openId);
                list.add(user);
            }
        }
        return list;
    }

    /** The pending invitation from the inviter (an account or its openid) to the invitee; refused when there is none. */
    private long[] invitation(Object inviter, Object invitee) {
        for (long[] invitation : invitations) {
            Store.Account from = store.account(invitation[0]);
            Store.Account to = store.account(invitation[1]);
            if ((inviter == from || from != null && inviter.equals(from.openId)) && (invitee == to || to != null && invitee.equals(to.openId))) {
                return invitation;
            }
        }
        throw new Request.Refusal(1201, "邀请不存在");
    }

    /** Refused by the invitee or cancelled by the inviter: the invitation is gone. */
    private synchronized Object dropInvitation(Object inviter, Object invitee) {
        invitations.remove(invitation(inviter, invitee));
        return null;
    }

    /** inviter_openid: the inviter whose pending invitation the user accepts; both are paired, their other invitations gone. */
    private Object acceptInvite(Request request) {
        Store.Account account = request.requireUser();
        Store.Account inviter;
        Store.Space space;
        synchronized (this) {
            inviter = store.account(invitation(request.get("inviter_openid", ""), account)[0]);
            if (inviter.spaceId != 0 || account.spaceId != 0) {
                throw new Request.Refusal(1203, "对方或你已开通情侣空间");
            }
            space = store.pair(inviter, account);
            invitations.removeIf(i -> i[0] == inviter.id || i[1] == inviter.id || i[0] == account.id || i[1] == account.id);
            notifyPartner(account, inviter, 16001);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("loveSpaceId", space.id);
        return rx(fields, com.talvotro.welove.rxapi.lovespace.response.AcceptInviteResult.class);
    }

    /** phone_number: a code for it, kept for code/verify and password/forget and printed on the console; is_used says whether the number has an account. */
    private Object codeSend(Request request) {
        // phone/code/send comes signed out (a forgotten password)
        if (!request.path.equals("v5/account/phone/code/send")) {
            request.requireUser();
        }
        String phone = request.get("phone_number", "");
        if (phone.isEmpty()) {
            throw new Request.Refusal(1306, "请输入手机号");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        phoneCodes.put(phone, code);
        System.out.println("localserver: code for " + phone + ": " + code);
        JsonObject answer = new JsonObject();
        answer.addProperty("is_used", logins.containsKey(phone) ? 1 : 0);
        return answer;
    }

    /**
     * The QQ daily gifts (data "qqGifts", in order): one a day, the next unclaimed one "2" (to claim) while
     * none was claimed today, the claimed ones "3", the rest "1" (locked); each with its picture.
     */
    private synchronized JsonObject gifts(Store.Account account, JsonObject extra) {
        JsonArray gifts = new JsonArray();
        Map<String, java.time.LocalDate> taken = giftsTaken.getOrDefault(account.id, new java.util.HashMap<>());
        boolean open = !taken.containsValue(java.time.LocalDate.now(LocalServer.ZONE));
        for (JsonElement e : dataList("qqGifts")) {
            String id = e.getAsJsonObject().get("gift_id").getAsString();
            JsonObject gift = new JsonObject();
            gift.addProperty("gift_id", id);
            gift.addProperty("img", picture("qq-gift-" + id, e.getAsJsonObject().get("colour").getAsString()));
            gift.addProperty("status", taken.containsKey(id) ? "3" : open ? "2" : "1");
            open &= taken.containsKey(id);
            gifts.add(gift);
        }
        JsonObject answer = extra == null ? new JsonObject() : extra;
        answer.add("qqmp_gifts", gifts);
        return answer;
    }

    /** gift_id: the gift open to claim today is claimed; its tip picture and action (what the app opens next) answer. */
    private synchronized Object giftGet(Request request) {
        Store.Account account = request.requireUser();
        String id = request.get("gift_id", "");
        for (JsonElement e : gifts(account, null).getAsJsonArray("qqmp_gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (!gift.get("gift_id").getAsString().equals(id)) {
                continue;
            }
            if (!"2".equals(gift.get("status").getAsString())) {
                throw new Request.Refusal(1604, "3".equals(gift.get("status").getAsString()) ? "这份礼包已经领过了" : "今天的礼包已经领过了，明天再来");
            }
            giftsTaken.computeIfAbsent(account.id, k -> new java.util.LinkedHashMap<>()).put(id, java.time.LocalDate.now(LocalServer.ZONE));
            for (JsonElement d : dataList("qqGifts")) {
                JsonObject data = d.getAsJsonObject();
                if (data.get("gift_id").getAsString().equals(id)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("tip", picture("qq-gift-tip-" + id, data.get("tipColour").getAsString()));
                    answer.addProperty("action", data.get("action").getAsInt());
                    return gifts(account, answer);
                }
            }
        }
        throw new Request.Refusal(1602, "礼包不存在");
    }

    private JsonObject news(Request request) {
        long id = request.getLong("msg_id", 0);
        for (JsonElement e : dataList("systemNews")) {
            if (e.getAsJsonObject().get("msg_id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Request.Refusal(1603, "消息不存在");
    }

    /** The operator's system news, less those the user deleted, each with the user's read flag. */
    private Object newsList(Request request) {
        Store.Account account = request.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement e : dataList("systemNews")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long id = item.get("msg_id").getAsLong();
            if (newsDeleted.getOrDefault(account.id, java.util.Collections.emptySet()).contains(id)) {
                continue;
            }
            item.addProperty("msg_time", started);
            item.addProperty("is_read", newsRead.getOrDefault(account.id, java.util.Collections.emptySet()).contains(id) ? 1 : 0);
            list.add(item);
        }
        JsonObject fields = new JsonObject();
        fields.add("msg_list", list);
        return rx(fields, com.talvotro.welove.rxapi.systemnews.response.SystemNewsListResult.class);
    }
}
