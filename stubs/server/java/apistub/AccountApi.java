/* Stand-in for the app's API server: module "member" - account check, slide check, SMS codes, SMS and
 * third-party log-in and binding, registration and the forgotten-password steps. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The field of a user that holds each provider's bound id. */
    private static final Map<String, String> BOUND_FIELD = Map.of("qq", "qqid", "weixin", "unionid", "weibo", "weiboid");
    private static final Map<String, String> PROVIDER_NAME = Map.of("qq", "QQ", "weixin", "微信", "weibo", "微博");

    /** Codes sent by SMS or e-mail, by the number or address they went to: what the user reads on the phone. */
    private static final Map<String, String> sentCodes = new HashMap<>();
    /** Slide checks passed on the check page and not used yet: nc_token to {sessionid, sig}. */
    private static final Map<String, String[]> slideChecks = new HashMap<>();
    /** Forgotten-password tokens (check_find_password) to uid; reset tokens (check_find_password_code) to uid. */
    private static final Map<String, String> findTokens = new HashMap<>();
    private static final Map<String, String> resetTokens = new HashMap<>();
    /** The sign-in providers' accounts (signin.json). */
    public static final JsonObject PROVIDERS = read("signin.json");

    private AccountApi() {
    }

    static void register(ApiServer api) {
        synchronized (AccountApi.class) {
            sentCodes.clear();
            slideChecks.clear();
            findTokens.clear();
            resetTokens.clear();
        }
        api.on("member", "slide_check", AccountApi::slideCheck);
        api.on("member", "check_account", AccountApi::checkAccount);
        api.on("member", "send_sms", AccountApi::sendSms);
        api.on("member", "sms_login", AccountApi::smsLogin);
        api.on("member", "check_mobile", r -> free(r, "mobile", "该手机号已被注册"));
        api.on("member", "check_email", r -> free(r, "email", "该邮箱已被注册"));
        api.on("member", "check_username", r -> free(r, "username", "该昵称已被使用"));
        api.on("member", "username_login", AccountApi::suggestName);
        api.on("member", "register", AccountApi::register);
        for (String provider : BOUND_FIELD.keySet()) {
            api.on("member", provider + "_login", r -> thirdLogin(r, provider));
            api.on("member", provider + "_register", r -> thirdRegister(r, provider));
        }
        api.on("member", "unbind", AccountApi::unbind);
        api.on("member", "check_find_password", AccountApi::checkFindPassword);
        api.on("member", "send_find_password_code", AccountApi::sendFindPasswordCode);
        api.on("member", "check_find_password_code", AccountApi::checkFindPasswordCode);
        api.on("member", "reset_password", AccountApi::resetPassword);
        api.on("member", "resend_email", AccountApi::resendEmail);
    }

    /** The last code sent to this mobile number or e-mail address, or null: a test reads it as a user reads the phone. */
    public static synchronized String sentCode(String to) {
        return sentCodes.get(to);
    }

    // ---- slide check ----

    /** The slide check page: each visit issues the token, session id and signature that the page hands the app once the user slides. */
    private static JsonElement slideCheck(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("nc_token", token());
        data.addProperty("sessionid", token());
        data.addProperty("sig", token());
        synchronized (AccountApi.class) {
            slideChecks.put(Store.s(data, "nc_token"), new String[]{Store.s(data, "sessionid"), Store.s(data, "sig")});
        }
        return MemberApi.result("0", "拖动滑块完成验证", data);
    }

    /** Uses up the slide check sent with the request (afs_token, afs_sessionid, Sig); an error when it is missing or not issued. */
    static void useSlideCheck(Req r) {
        if (r.get("afs_token").isEmpty()) throw new ApiServer.ApiError("1", "请先完成安全验证");
        String[] check;
        synchronized (AccountApi.class) {
            check = slideChecks.get(r.get("afs_token"));
            if (check != null && check[0].equals(r.get("afs_sessionid")) && check[1].equals(r.get("Sig"))) {
                slideChecks.remove(r.get("afs_token"));
                return;
            }
        }
        throw new ApiServer.ApiError("1", "安全验证未通过，请重试");
    }

    /** check_account: data.code "0" for an account that logs in directly, "1" for one that needs the slide check. */
    private static JsonElement checkAccount(Req r) {
        JsonObject user = r.store.findAccount(r.get("account"), null);
        if (user == null) return MemberApi.result("1", "账号不存在");
        JsonObject data = new JsonObject();
        data.addProperty("code", "slide".equals(Store.s(user, "check")) ? "1" : "0");
        return MemberApi.result("0", "", data);
    }

    // ---- SMS codes and SMS log-in ----

    /**
     * send_sms: with the slide check sends a new code to the mobile (check=1: only to a number not
     * registered yet); with a code instead (check=1) tells whether it is the code sent, without using it up.
     */
    private static JsonElement sendSms(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return MemberApi.result("1", "请输入正确的手机号");
        if (r.params.containsKey("code") && r.get("afs_token").isEmpty()) {
            return codeMatches(mobile, r.get("code")) ? MemberApi.result("0", "验证码正确") : MemberApi.result("1", "验证码错误");
        }
        useSlideCheck(r);
        if ("1".equals(r.get("check")) && taken(r, "mobile", mobile)) return MemberApi.result("1", "该手机号已被注册");
        send(mobile);
        return MemberApi.result("0", "验证码已发送");
    }

    /** sms_login: the right code logs in the user of that mobile ("0"); for a number with no account it answers "2" and keeps the code for registering. */
    private static JsonElement smsLogin(Req r) {
        String mobile = r.get("mobile");
        if (!codeMatches(mobile, r.get("code"))) return MemberApi.result("1", "验证码错误");
        JsonObject user = r.store.findAccount(mobile, "mobile");
        if (user == null) return MemberApi.result("2", "该手机号尚未注册，请设置账号信息");
        useCode(mobile);
        return loggedIn(r, user, "0", "登录成功");
    }

    // ---- checks and registration ----

    /** check_mobile, check_email, check_username: "0" when the value is well formed and no other user has it. */
    private static JsonElement free(Req r, String field, String takenMsg) {
        String value = r.get(field);
        String wrong = malformed(field, value);
        if (wrong != null) return MemberApi.result("1", wrong);
        if (taken(r, field, value)) return MemberApi.result("1", takenMsg);
        return MemberApi.result("0", "可以使用");
    }

    private static String malformed(String field, String value) {
        switch (field) {
            case "mobile":
                return value.matches("1\\d{10}") ? null : "请输入正确的手机号";
            case "email":
                return value.matches("[\\w.%+-]+@[\\w.-]+\\.[a-zA-Z]{2,}") ? null : "请输入正确的邮箱";
            default:
                return value.length() >= 2 && value.length() <= 20 ? null : "昵称需为2到20个字符";
        }
    }

    /** Whether a user other than the one logged in (or the uid sent) has this value. */
    private static boolean taken(Req r, String field, String value) {
        String self = r.user() != null ? r.uid() : r.get("uid");
        for (JsonObject u : r.store.users) {
            if (Store.s(u, field).equalsIgnoreCase(value) && !Store.s(u, "uid").equals(self)) return true;
        }
        return false;
    }

    /** username_login: a free nickname to suggest. */
    private static JsonElement suggestName(Req r) {
        String name;
        do {
            name = "琴友" + (1000 + RANDOM.nextInt(9000));
        } while (taken(r, "username", name));
        JsonObject data = new JsonObject();
        data.addProperty("username", name);
        return MemberApi.result("0", "", data);
    }

    /**
     * register: by mobile with the SMS code (logs the new user in, "0"), or by e-mail with the slide
     * check ("2": the activation mail is sent; the account can log in).
     */
    private static JsonElement register(Req r) {
        boolean byEmail = r.params.containsKey("email");
        String account = byEmail ? r.get("email") : r.get("mobile");
        String field = byEmail ? "email" : "mobile";
        checkNewAccount(r, field, account);
        if (byEmail) {
            useSlideCheck(r);
        } else if (!useCode(account, r.get("code"))) {
            return MemberApi.result("1", "验证码错误");
        }
        JsonObject user = newUser(r, field, account);
        if (byEmail) return MemberApi.result("2", "激活邮件已发送至" + account + "，请查收");
        return loggedIn(r, user, "0", "注册成功");
    }

    /** The checks of a new account's name, password and mobile or e-mail; an ApiError for the first that fails. */
    private static void checkNewAccount(Req r, String field, String account) {
        for (String f : new String[]{field, "username"}) {
            String value = f.equals(field) ? account : r.get("username");
            String wrong = malformed(f, value);
            if (wrong != null) throw new ApiServer.ApiError("1", wrong);
            if (taken(r, f, value)) {
                throw new ApiServer.ApiError("1", f.equals("username") ? "该昵称已被使用" : f.equals("email") ? "该邮箱已被注册" : "该手机号已被注册");
            }
        }
        if (r.get("password").length() < 6) throw new ApiServer.ApiError("1", "密码不能少于6位");
    }

    private static JsonObject newUser(Req r, String field, String account) {
        int max = 0;
        for (JsonObject u : r.store.users) max = Math.max(max, (int) Store.n(u, "uid"));
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(max + 1));
        user.addProperty("username", r.get("username"));
        user.addProperty("password", r.get("password"));
        user.addProperty(field, account);
        user.addProperty("avatar", r.get("avatar").isEmpty() ? "files/img/grey.png" : r.get("avatar"));
        user.addProperty("intro", "");
        user.addProperty("modelid", "10");
        user.addProperty("level", "1");
        user.addProperty("vip", "0");
        r.store.users.add(user);
        return user;
    }

    /** A log-in answer: the error code given, and the user with a new session's auth in data. */
    static JsonObject loggedIn(Req r, JsonObject user, String error, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", Store.s(user, "uid"));
        data.addProperty("username", Store.s(user, "username"));
        data.addProperty("mobile", Store.s(user, "mobile"));
        data.addProperty("auth", r.store.openSession(Store.s(user, "uid")));
        return MemberApi.result(error, msg, data);
    }

    // ---- third-party log-in, registration and binding ----

    /** The provider's account that the request's access token belongs to, or null. */
    private static JsonObject providerAccount(Req r, String provider, String id) {
        for (JsonElement e : PROVIDERS.getAsJsonArray(provider)) {
            JsonObject a = e.getAsJsonObject();
            String own = Store.s(a, "weibo".equals(provider) ? "uid" : "openid");
            if (Store.s(a, "access_token").equals(r.get("access_token").isEmpty() ? r.get("token") : r.get("access_token"))
                    && own.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The id a user is bound by: the QQ openid, the WeChat unionid, the Weibo uid. */
    private static String boundId(String provider, JsonObject account) {
        return Store.s(account, "weixin".equals(provider) ? "unionid" : "weibo".equals(provider) ? "uid" : "openid");
    }

    private static JsonObject boundUser(Req r, String provider, String id) {
        for (JsonObject u : r.store.users) if (!id.isEmpty() && Store.s(u, BOUND_FIELD.get(provider)).equals(id)) return u;
        return null;
    }

    /**
     * qq_login, weixin_login, weibo_login: "1" logs in the user bound to the provider's account; with
     * a session (uid, auth) binds it to that user instead ("1"); "2" when no user is bound to it.
     */
    private static JsonElement thirdLogin(Req r, String provider) {
        JsonObject account = providerAccount(r, provider, "weibo".equals(provider) ? r.get("uid") : r.get("openid"));
        if (account == null) return MemberApi.result("3", "授权信息无效，请重新授权");
        String id = boundId(provider, account);
        JsonObject bound = boundUser(r, provider, id);
        boolean binding = !r.get("auth").isEmpty();
        if (!binding) {
            return bound == null ? MemberApi.result("2", "账号未绑定") : loggedIn(r, bound, "1", "登录成功");
        }
        // The session is found by its auth alone: Weibo's form field "uid" (its own user id) overrides the query's uid.
        JsonObject user = r.store.user(r.store.sessions.get(r.get("auth")));
        if (user == null) return MemberApi.result("4", "请先登录");
        if (bound != null && bound != user) return MemberApi.result("2", "该" + PROVIDER_NAME.get(provider) + "已绑定其他账号");
        user.addProperty(BOUND_FIELD.get(provider), id);
        JsonObject data = new JsonObject();
        data.addProperty("uid", Store.s(user, "uid"));
        data.addProperty("username", Store.s(user, "username"));
        data.addProperty("auth", r.get("auth"));
        return MemberApi.result("1", "绑定成功", data);
    }

    /** qq_register, weixin_register, weibo_register: a new user bound to the provider's account, with a mobile checked by SMS code. */
    private static JsonElement thirdRegister(Req r, String provider) {
        JsonObject account = providerAccount(r, provider, r.get("connectid"));
        if (account == null) return MemberApi.result("3", "授权信息无效，请重新授权");
        String id = boundId(provider, account);
        if (boundUser(r, provider, id) != null) return MemberApi.result("2", "该" + PROVIDER_NAME.get(provider) + "已绑定其他账号");
        checkNewAccount(r, "mobile", r.get("mobile"));
        if (!r.get("afs_token").isEmpty()) useSlideCheck(r);
        if (!useCode(r.get("mobile"), r.get("code"))) return MemberApi.result("1", "验证码错误");
        JsonObject user = newUser(r, "mobile", r.get("mobile"));
        user.addProperty(BOUND_FIELD.get(provider), id);
        return loggedIn(r, user, "0", "注册成功");
    }

    /** unbind&type=qq|weibo|weixin: removes the logged-in user's binding. */
    private static JsonElement unbind(Req r) {
        JsonObject user = r.requireUser();
        String field = BOUND_FIELD.get(r.get("type"));
        if (field == null) return MemberApi.result("1", "不支持的解绑类型");
        if (Store.s(user, field).isEmpty()) return MemberApi.result("1", "尚未绑定" + PROVIDER_NAME.get(r.get("type")));
        user.addProperty(field, "");
        return MemberApi.result("0", "解绑成功");
    }

    // ---- forgotten password ----

    /** check_find_password (with the slide check): the ways to the account, masked, and a token for the next steps. */
    private static JsonElement checkFindPassword(Req r) {
        useSlideCheck(r);
        JsonObject user = r.store.findAccount(r.get("account"), null);
        if (user == null) return MemberApi.result("1", "账号不存在");
        String mobile = Store.s(user, "mobile"), email = Store.s(user, "email");
        if (mobile.isEmpty() && email.isEmpty()) return MemberApi.result("1", "没有可用的找回方式");
        String token = token();
        synchronized (AccountApi.class) {
            findTokens.put(token, Store.s(user, "uid"));
        }
        JsonObject out = MemberApi.result("0", "");
        out.addProperty("ismobile", mobile.isEmpty() ? 0 : 1);
        out.addProperty("isemail", email.isEmpty() ? 0 : 1);
        out.addProperty("mobile", mobile.isEmpty() ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7));
        out.addProperty("email", email.isEmpty() ? "" : email.substring(0, Math.min(2, email.indexOf('@'))) + "***" + email.substring(email.indexOf('@')));
        out.addProperty("token", token);
        return out;
    }

    /** The user a forgotten-password token was given for; an error when the token is not (or no longer) known. */
    private static JsonObject findUser(Req r) {
        String uid;
        synchronized (AccountApi.class) {
            uid = findTokens.get(r.get("token"));
        }
        JsonObject user = uid == null ? null : r.store.user(uid);
        if (user == null) throw new ApiServer.ApiError("1", "找回信息已失效，请重新操作");
        return user;
    }

    /** send_find_password_code&token&type: a code to the account's mobile (after the slide check) or e-mail. */
    private static JsonElement sendFindPasswordCode(Req r) {
        JsonObject user = findUser(r);
        String type = r.get("type");
        if (!"mobile".equals(type) && !"email".equals(type)) return MemberApi.result("1", "没有可用的找回方式");
        if ("mobile".equals(type)) useSlideCheck(r);
        if (Store.s(user, type).isEmpty()) return MemberApi.result("1", "没有可用的找回方式");
        send(Store.s(user, type));
        return MemberApi.result("0", "mobile".equals(type) ? "验证码已发送" : "验证邮件已发送");
    }

    /** check_find_password_code: the code sent uses up the token and gives uid and a reset token; uid 0 and a message otherwise. */
    private static JsonElement checkFindPasswordCode(Req r) {
        JsonObject user = findUser(r);
        JsonObject out = MemberApi.result("0", "");
        if (!useCode(Store.s(user, r.get("type")), r.get("code"))) {
            out = MemberApi.result("1", "验证码错误");
            out.addProperty("uid", 0);
            return out;
        }
        String reset = token();
        synchronized (AccountApi.class) {
            findTokens.remove(r.get("token"));
            resetTokens.put(reset, Store.s(user, "uid"));
        }
        out.addProperty("uid", Store.s(user, "uid"));
        out.addProperty("token", reset);
        return out;
    }

    /** reset_password: the reset token of that uid sets the new password once. */
    private static JsonElement resetPassword(Req r) {
        synchronized (AccountApi.class) {
            if (!r.get("uid").equals(resetTokens.get(r.get("token")))) return MemberApi.result("1", "找回信息已失效，请重新操作");
        }
        if (r.get("password").length() < 6) return MemberApi.result("1", "密码不能少于6位");
        if (!r.get("password").equals(r.get("repassword"))) return MemberApi.result("1", "两次输入的密码不一致");
        synchronized (AccountApi.class) {
            resetTokens.remove(r.get("token"));
        }
        r.store.user(r.get("uid")).addProperty("password", r.get("password"));
        return MemberApi.result("0", "");
    }

    /** resend_email: the activation mail again, to a registered address. */
    private static JsonElement resendEmail(Req r) {
        if (r.store.findAccount(r.get("email"), null) == null) return MemberApi.result("1", "该邮箱尚未注册");
        return MemberApi.result("0", "邮件已发送");
    }

    // ---- codes ----

    private static synchronized void send(String to) {
        sentCodes.put(to, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static synchronized boolean codeMatches(String to, String code) {
        return !code.isEmpty() && code.equals(sentCodes.get(to));
    }

    /** Uses up the code sent to this number or address when it is the one given. */
    private static synchronized boolean useCode(String to, String code) {
        return codeMatches(to, code) && sentCodes.remove(to) != null;
    }

    private static synchronized void useCode(String to) {
        sentCodes.remove(to);
    }

    private static String token() {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static JsonObject read(String name) {
        try (InputStream in = Store.open(name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.lines().filter(l -> !l.trim().startsWith("//"))
                    .collect(Collectors.joining("\n"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
