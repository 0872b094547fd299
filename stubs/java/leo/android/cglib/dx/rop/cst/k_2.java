/* Stand-in for the dex toolkit's CstFieldRef (leo.android.cglib.dx.rop.cst): a field reference, by name. */
package leo.android.cglib.dx.rop.cst;

public final class k_2 extends a_2 {
    private final String name;

    public k_2(String name) {
        this.name = name;
    }

    @Override
    public String typeName() {
        return "field";
    }

    @Override
    public String toHuman() {
        return name;
    }
}
