/* Stand-in for AndroidX FragmentManager under its short name (androidx.fragment.app.f_2), the type
 * that FragmentActivity.Y() and Fragment.getChildFragmentManager() hand out: b() begins a transaction, g(tag) finds a
 * fragment, e() runs pending transactions. Only the members this app calls. */
package androidx.fragment.app;

public class f_2 extends FragmentManager {
    f_2(FragmentActivity host, Fragment parent) {
        super(host, parent);
    }

    @Override
    public l_2 b() {
        return (l_2) beginTransaction();
    }


}
