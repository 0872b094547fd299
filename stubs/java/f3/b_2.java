/* Stand-in for OkGo's GET request (f3, obfuscated b_2): parameters go into the query string. */
package f3;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class b_2 extends Request<b_2> {
    public b_2(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        if (!params.isEmpty()) {
            HttpUrl.Builder b = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = b.build();
        }
        return new okhttp3.Request.Builder().url(parsed).tag(tag).get().build();
    }
}
