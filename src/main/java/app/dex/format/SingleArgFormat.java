/*
 * An instruction format, used through the single INSTANCE, that accepts a g_2 when o_2.B accepts
 * its opcode and its constant is a u_2 or a y_2. The registers must also be empty, or pass o_2.n,
 * with o_2.B accepting the first number and o_2.z accepting registers.i(). L writes the opcode and
 * the first register number, or 0 when there are none, through o_2.I, with o_2.t applied to
 * registers.i().
 */
package app.dex.format;

import leo.android.cglib.dx.dex.code.g_2;
import leo.android.cglib.dx.dex.code.i_2;
import leo.android.cglib.dx.dex.code.o_2;
import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.rop.cst.u_2;
import leo.android.cglib.dx.rop.cst.y_2;
import leo.android.cglib.dx.util.a_2;

public final class SingleArgFormat extends o_2 {
    public static final o_2 INSTANCE = new SingleArgFormat();

    private SingleArgFormat() {
    }

    @Override
    public int e() {
        return 3;
    }

    @Override
    public String l(i_2 insn, boolean isRef) {
        if (isRef) {
            return o_2.i(insn);
        }
        return "";
    }

    @Override
    public void L(a_2 out, i_2 insn) {
        r_2 registers = insn.l();
        g_2 castInsn = (g_2) insn;
        int opcodeValue = castInsn.z();
        // An empty register list is written as register 0.
        int firstRegister = registers.size() != 0 ? registers.x(0).o() : 0;
        o_2.I(out,
                o_2.t(insn, registers.i()),
                (short) opcodeValue, (short) firstRegister);
    }

    @Override
    public String k(i_2 insn) {
        return o_2.v(insn.l()) + ", " +
                o_2.j(insn);
    }

    @Override
    public boolean m(i_2 insn) {
        if (!(insn instanceof g_2)) {
            return false;
        }

        g_2 castInsn = (g_2) insn;
        int opcodeValue = castInsn.z();
        leo.android.cglib.dx.rop.cst.a_2 cst = castInsn.y();
        if (!o_2.B(opcodeValue)) {
            return false;
        }
        if (!(cst instanceof u_2) && !(cst instanceof y_2)) {
            return false;
        }

        r_2 registers = castInsn.l();
        int count = registers.size();
        // && binds tighter than ||, so an empty list is accepted without running the three
        // register checks.
        return count == 0 || o_2.n(registers)
                && o_2.B(registers.x(0).o())
                && o_2.z(registers.i());
    }
}
