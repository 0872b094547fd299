/* Stand-in for the emoticon keyboard's page kinds (sj.keyboard.module): b marks a page of picture emoticons. */
package sj.keyboard.module;

public final class a_2 {
    public static final int a = 1;
    public static final int b = 2;

    private a_2() {
    }
}
