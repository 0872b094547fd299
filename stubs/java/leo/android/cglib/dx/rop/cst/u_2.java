/* Stand-in for the dex toolkit's CstMethodRef (leo.android.cglib.dx.rop.cst): a method reference, by name. */
package leo.android.cglib.dx.rop.cst;

public final class u_2 extends a_2 {
    private final String name;

    public u_2(String name) {
        this.name = name;
    }

    @Override
    public String typeName() {
        return "method";
    }

    @Override
    public String toHuman() {
        return name;
    }
}
