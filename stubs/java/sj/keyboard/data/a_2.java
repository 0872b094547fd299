/* Stand-in for the emoticon keyboard's emoticon entry (sj.keyboard.data): a() is its text, c() its picture's uri. */
package sj.keyboard.data;

public class a_2 {
    private final String content;
    private final String iconUri;

    public a_2(String content, String iconUri) {
        this.content = content;
        this.iconUri = iconUri;
    }

    public String a() {
        return content;
    }

    public String c() {
        return iconUri;
    }
}
