/* Stand-in for OkGo's string callback (a3, obfuscated e_2): the body as UTF-8 text. */
package a3;

import java.nio.charset.StandardCharsets;

public abstract class e_2 extends a_2<String> {
    @Override
    public String convert(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
