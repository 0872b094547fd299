/* Stand-in for the dex toolkit's RegisterSpec (leo.android.cglib.dx.rop.code): a register number and the type held in it. */
package leo.android.cglib.dx.rop.code;

import app.dex.type.RegisterType;

public final class q_2 {
    private final int reg;
    private final RegisterType type;

    private q_2(int reg, RegisterType type) {
        if (reg < 0) {
            throw new IllegalArgumentException("reg < 0");
        }
        this.reg = reg;
        this.type = type;
    }

    // make
    public static q_2 v(int reg, RegisterType type) {
        return new q_2(reg, type);
    }

    // getReg
    public int o() {
        return reg;
    }

    // getCategory: register units taken
    public int l() {
        return type.getCategory();
    }

    // regString
    public String z() {
        return "v" + reg;
    }

    @Override
    public String toString() {
        return z() + ":" + type;
    }
}
