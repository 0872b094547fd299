/* Stand-in for DanmakuFlameMaster's ILoader (obfuscated b4.a_2): e(..) reads a danmaku document, b() hands it to a parser. */
package b4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class a_2 {
    private String document;

    // load
    public void e(InputStream stream) throws b_2 {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            document = out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new b_2(e);
        }
    }

    // getDataSource: the document text read by e(..), or null
    public String b() {
        return document;
    }
}
