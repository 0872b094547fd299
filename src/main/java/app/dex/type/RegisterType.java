/*
 * The register type that dex register specs (leo.android.cglib.dx.rop.code.q_2) carry: a name and
 * a category, the number of register units a value of the type takes (2 for wide values).
 */
package app.dex.type;

public final class RegisterType {
    // The upper half of a two-unit value
    public static final RegisterType FILLER = new RegisterType("<filler>", 1);

    private final String name;
    private final int category;

    public RegisterType(String name, int category) {
        this.name = name;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }
}
