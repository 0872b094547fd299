/* Stand-in for the app's API server: the logged-in user's profile settings (avatar, name, intro, address, password, mobile, e-mail), the area table of module "location", and module "feedback". */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ProfileApi {
    /** code to area row (code, name, parent code). */
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    /** Where uploaded files are served: this server's upload address. */
    private final String uploadUrl;

    private ProfileApi(String baseUrl) {
        uploadUrl = baseUrl + UploadApi.PATH.substring(1) + "/";
        try (InputStream in = Store.open("areas.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String json = text.lines().filter(l -> !l.trim().startsWith("//")).collect(Collectors.joining("\n"));
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                areas.put(Store.s(e.getAsJsonObject(), "code"), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(ApiServer api) {
        ProfileApi p = new ProfileApi(api.baseUrl());
        api.on("member", "upload_avatar", p::uploadAvatar);
        api.on("member", "profile_setting", p::profileSetting);
        api.on("member", "address_setting", p::addressSetting);
        api.on("member", "check_password", p::checkPassword);
        api.on("member", "password_setting", p::passwordSetting);
        api.on("member", "mobile_setting", p::mobileSetting);
        api.on("member", "email_setting", p::emailSetting);
        api.on("location", "area_list", p::areaList);
        api.on("location", "area_info", p::areaInfo);
        api.on("feedback", "submit", p::feedback);
    }

    private static JsonObject ok(String msg) {
        return MemberApi.result("0", msg);
    }

    private static ApiServer.ApiError fail(String msg) {
        return new ApiServer.ApiError("1", msg);
    }

    /** POST avatar: a Base64 JPEG or PNG; kept as the user's picture, which account_info then gives. */
    private JsonElement uploadAvatar(Req r) {
        JsonObject user = r.requireUser();
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.get("avatar"));
        } catch (IllegalArgumentException e) {
            throw fail("图片格式错误");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) throw fail("图片格式错误");
        String key = "avatar/" + Store.s(user, "uid") + "_" + (r.store.uploads.size() + 1) + (jpeg ? ".jpg" : ".png");
        synchronized (r.store.uploads) {
            r.store.uploads.put(key, bytes);
        }
        user.addProperty("avatar", uploadUrl + key);
        JsonObject out = ok("头像修改成功");
        out.addProperty("avatar", uploadUrl + key);
        return out;
    }

    /** POST username (2 to 20 characters, not another user's) or intro (up to 70). */
    private JsonElement profileSetting(Req r) {
        JsonObject user = r.requireUser();
        if (r.params.containsKey("username")) {
            String name = r.get("username");
            if (name.length() < 2 || name.length() > 20) throw fail("昵称需为2到20个字符");
            JsonObject other = r.store.findAccount(name, "username");
            if (other != null && other != user) throw fail("该昵称已被使用");
            user.addProperty("username", name);
        } else if (r.params.containsKey("intro")) {
            if (r.get("intro").length() > 70) throw fail("签名不能超过70个字");
            user.addProperty("intro", r.get("intro"));
        } else {
            throw fail("没有要修改的内容");
        }
        return ok("修改成功");
    }

    /** POST province, city, county (area codes, each under the one before), address, receiver, receiver_tel. */
    private JsonElement addressSetting(Req r) {
        JsonObject user = r.requireUser();
        String province = r.get("province"), city = r.get("city"), county = r.get("county");
        if (!isArea(province, "") || !city.isEmpty() && !isArea(city, province)
                || !county.isEmpty() && (city.isEmpty() || !isArea(county, city))) {
            throw fail("请选择所在地区");
        }
        if (r.get("receiver").isEmpty()) throw fail("请填写收货人姓名");
        if (!r.get("receiver_tel").matches("1\\d{10}")) throw fail("请填写正确手机号码");
        if (r.get("address").isEmpty()) throw fail("请填写详细地址");
        user.addProperty("province", province);
        user.addProperty("city", city);
        user.addProperty("county", county);
        for (String key : new String[]{"address", "receiver", "receiver_tel"}) user.addProperty(key, r.get(key));
        return ok("地址已保存");
    }

    private boolean isArea(String code, String parent) {
        JsonObject a = areas.get(code);
        return a != null && Store.s(a, "parent").equals(parent);
    }

    /** code: the areas under it; none: the provinces. */
    private JsonElement areaList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject a : areas.values()) if (Store.s(a, "parent").equals(r.get("code"))) data.add(bean(a));
        return MemberApi.result("0", "", data);
    }

    /** code: its province, city and district (as far down as the code goes). */
    private JsonElement areaInfo(Req r) {
        List<JsonObject> chain = new ArrayList<>();
        for (JsonObject a = areas.get(r.get("code")); a != null; a = areas.get(Store.s(a, "parent"))) chain.add(0, a);
        if (chain.isEmpty()) throw fail("没有该地区");
        JsonObject data = new JsonObject();
        String[] keys = {"province", "city", "district"};
        for (int i = 0; i < chain.size(); i++) data.add(keys[i], bean(chain.get(i)));
        return MemberApi.result("0", "", data);
    }

    private JsonObject bean(JsonObject a) {
        JsonObject b = new JsonObject();
        b.addProperty("code", Store.s(a, "code"));
        b.addProperty("name", Store.s(a, "name"));
        JsonObject province = a;
        while (!Store.s(province, "parent").isEmpty()) province = areas.get(Store.s(province, "parent"));
        b.addProperty("provinceId", Store.s(province, "code"));
        b.addProperty("provinceName", Store.s(province, "name"));
        return b;
    }

    /** state "1" when the user has a password, "0" when none is set yet. */
    private JsonElement checkPassword(Req r) {
        JsonObject out = ok("");
        out.addProperty("state", Store.s(r.requireUser(), "password").isEmpty() ? "0" : "1");
        return out;
    }

    /** POST password (the old one, when there is one), newpassword, repassword. */
    private JsonElement passwordSetting(Req r) {
        JsonObject user = r.requireUser();
        String old = Store.s(user, "password");
        if (!old.isEmpty() && !old.equals(r.get("password"))) throw fail("原密码错误");
        String pw = r.params.getOrDefault("newpassword", "");
        if (pw.length() < 6 || pw.length() > 20) throw fail("密码需为6到20位");
        if (!pw.equals(r.params.get("repassword"))) throw fail("两次输入的新密码不一致");
        user.addProperty("password", pw);
        return ok(old.isEmpty() ? "设置密码成功" : "修改密码成功");
    }

    /** POST mobile, code: the code that send_sms last sent to that number; the number not another user's. */
    private JsonElement mobileSetting(Req r) {
        JsonObject user = r.requireUser();
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确手机号码");
        if (r.get("code").isEmpty() || !r.get("code").equals(AccountApi.sentCode(mobile))) throw fail("验证码错误");
        return setOwn(r, user, "mobile", mobile, "mobile", "该手机号已被绑定", "手机号已修改");
    }

    /** POST email: a well-formed address not another user's; a confirmation mail goes to it. */
    private JsonElement emailSetting(Req r) {
        JsonObject user = r.requireUser();
        String email = r.get("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("请输入正确的邮箱");
        return setOwn(r, user, "email", email, "username", "该邮箱已被绑定", "验证邮件已发送");
    }

    /** Gives the user the value under key unless another account (found as findAccount(value, lookup) finds it) has it. */
    private JsonElement setOwn(Req r, JsonObject user, String key, String value, String lookup, String taken, String done) {
        JsonObject other = r.store.findAccount(value, lookup);
        if (other != null && other != user) throw fail(taken);
        user.addProperty(key, value);
        return ok(done);
    }

    /** POST info[content], info[contact] and the rest of the form, slide values, picture_url[i]. */
    private JsonElement feedback(Req r) {
        if (!"1".equals(r.get("dosubmit"))) throw fail("参数错误");
        if (r.get("info[contact]").isEmpty()) throw fail("请输入联系方式");
        if (r.get("info[content]").isEmpty()) throw fail("请输入反馈内容");
        AccountApi.useSlideCheck(r);
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("info[")) row.addProperty(e.getKey().substring(5, e.getKey().length() - 1), e.getValue());
        }
        JsonArray pictures = new JsonArray();
        for (int i = 0; r.params.containsKey("picture_url[" + i + "]"); i++) pictures.add(r.get("picture_url[" + i + "]"));
        row.add("pictures", pictures);
        r.store.feedbacks.add(row);
        return ok("已提交");
    }
}
