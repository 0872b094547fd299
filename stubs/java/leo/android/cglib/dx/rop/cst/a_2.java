/* Stand-in for the dex toolkit's Constant (leo.android.cglib.dx.rop.cst): a constant-pool entry. */
package leo.android.cglib.dx.rop.cst;

public abstract class a_2 {
    // the kind, as written in comments, e.g. "type"
    public abstract String typeName();

    public abstract String toHuman();

    @Override
    public String toString() {
        return typeName() + "{" + toHuman() + "}";
    }
}
