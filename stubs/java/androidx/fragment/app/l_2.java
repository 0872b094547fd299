/* Stand-in for AndroidX FragmentTransaction under its short name (androidx.fragment.app.l_2), the type
 * f_2.b() returns; all the work is in FragmentTransaction. */
package androidx.fragment.app;

public class l_2 extends FragmentTransaction {
    l_2(FragmentManager manager) {
        super(manager);
    }
}
