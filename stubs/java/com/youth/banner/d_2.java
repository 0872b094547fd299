/* Stand-in for the banner library's page-transition choices (com.youth.banner): a is the plain slide. */
package com.youth.banner;

public final class d_2 {
    public static final int a = 0;

    private d_2() {
    }
}
