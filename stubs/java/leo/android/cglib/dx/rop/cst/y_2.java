/* Stand-in for the dex toolkit's CstType (leo.android.cglib.dx.rop.cst): a type reference, by name. */
package leo.android.cglib.dx.rop.cst;

public final class y_2 extends a_2 {
    private final String name;

    public y_2(String name) {
        this.name = name;
    }

    @Override
    public String typeName() {
        return "type";
    }

    @Override
    public String toHuman() {
        return name;
    }
}
