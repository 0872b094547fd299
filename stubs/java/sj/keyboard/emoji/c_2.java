/* Stand-in for the emoticon keyboard's emoji entry (sj.keyboard.emoji): a is the emoji text. */
package sj.keyboard.emoji;

public class c_2 {
    public final String a;

    public c_2(String emoji) {
        a = emoji;
    }
}
