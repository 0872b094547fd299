/* Stand-in for the app's API server: module "upload" - the signed form upload of pictures. oss_sign
 * names this server as the upload host; a multipart POST there with a valid policy and signature is
 * kept under its key and served back at host/key. */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadApi {
    static final String PATH = "/oss";
    private static final String ACCESS_ID = "apistub";
    private static final byte[] SECRET = "apistub-upload-secret".getBytes(StandardCharsets.UTF_8);
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private UploadApi() {
    }

    static void register(ApiServer api) {
        api.on("upload", "oss_sign", r -> sign(api.baseUrl()));
    }

    /** OssSignBean: accessid, host (this server's upload address), a policy allowing keys under img/ for 30 minutes, its signature. */
    private static JsonElement sign(String baseUrl) {
        JsonObject policy = new JsonObject();
        // The policy holds an expiration in epoch milliseconds and a bare "dir" prefix, and only
        // this stub reads that shape; OSS itself expects an ISO 8601 expiration string and a
        // "conditions" array, such as a starts-with rule on $key.
        policy.addProperty("expiration", System.currentTimeMillis() + VALID_MILLIS);
        policy.addProperty("dir", "img/");
        String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject out = new JsonObject();
        out.addProperty("accessid", ACCESS_ID);
        out.addProperty("host", baseUrl + PATH.substring(1));
        out.addProperty("policy", encoded);
        out.addProperty("signature", hmac(encoded));
        return out;
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST PATH: keeps the form's file under its key when the policy and signature hold; GET PATH/key: the kept file. */
    static void serve(HttpExchange ex, Map<String, byte[]> uploads) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (uploads) {
                file = uploads.get(ex.getRequestURI().getPath().substring(Math.min(PATH.length() + 1, ex.getRequestURI().getPath().length())));
            }
            if (file == null) ApiServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else ApiServer.send(ex, 200, file[0] == (byte) 0x89 ? "image/png" : "image/jpeg", file);
            return;
        }
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
        String key = text(form.get("key")), policy = text(form.get("policy"));
        String refusal = null;
        if (!ACCESS_ID.equals(text(form.get("OSSAccessKeyId"))) || !hmac(policy).equals(text(form.get("signature")))) {
            refusal = "SignatureDoesNotMatch";
        } else {
            JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
            if (p.get("expiration").getAsLong() < System.currentTimeMillis()) refusal = "PolicyExpired";
            else if (!key.startsWith(p.get("dir").getAsString()) || key.contains("..")) refusal = "KeyNotAllowed";
            else if (form.get("file") == null) refusal = "FileMissing";
        }
        if (refusal != null) {
            ApiServer.send(ex, 403, "text/plain; charset=utf-8", refusal.getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (uploads) {
            uploads.put(key, form.get("file"));
        }
        // Success here answers 200 with the key as text, whereas OSS by default answers a form
        // upload with 204 and an empty body, and sends its refusals as XML rather than the plain
        // 403 text above.
        ApiServer.send(ex, 200, "text/plain; charset=utf-8", key.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its line break
            int next = indexOf(data, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
