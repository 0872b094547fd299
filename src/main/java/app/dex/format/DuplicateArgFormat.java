/*
 * An instruction format, used through the single INSTANCE, that accepts a g_2 holding either one
 * register or two entries with the same register number. m also requires that o_2.a is true, that
 * o_2.B accepts the register number, and that the constant from y() is a y_2 or a k_2. L writes
 * the opcode and the first register number, cast to short, through o_2.E. h marks which register
 * entries the o_2.B check accepts.
 */
package app.dex.format;

import java.util.BitSet;

import leo.android.cglib.dx.dex.code.g_2;
import leo.android.cglib.dx.dex.code.i_2;
import leo.android.cglib.dx.dex.code.o_2;
import leo.android.cglib.dx.rop.code.q_2;
import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.rop.cst.k_2;
import leo.android.cglib.dx.rop.cst.y_2;
import leo.android.cglib.dx.util.a_2;

public final class DuplicateArgFormat extends o_2 {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final o_2 INSTANCE = new DuplicateArgFormat();

    private DuplicateArgFormat() {
    }

    @Override
    public int e() {
        return 4;
    }

    @Override
    public String l(i_2 insn, boolean isRef) {
        if (isRef) {
            // Reference text is produced only when isRef is true; otherwise the result is empty.
            return o_2.i(insn);
        }
        return "";
    }

    @Override
    public void L(a_2 out, i_2 insn) {
        r_2 registers = insn.l();
        g_2 castInsn = (g_2) insn;
        int opcodeValue = castInsn.z();
        q_2 cst = registers.x(0);
        short index = (short)cst.o();
        o_2.E(out, o_2.s(insn), opcodeValue, index);
    }

    @Override
    public BitSet h(i_2 insn) {
        r_2 registers = insn.l();
        int count = registers.size();
        BitSet bits = new BitSet(count);

        boolean is8BitOrLess
                = o_2.B(registers.x(0).o());
        // One register sets bit 0. Two entries with equal numbers set both bits. Entries with
        // different numbers leave the set empty.
        if (count == 1) {
            bits.set(0, is8BitOrLess);
        } else if (registers.x(0).o() ==
                registers.x(1).o()) {
            bits.set(0, is8BitOrLess);
            bits.set(1, is8BitOrLess);
        }
        return bits;
    }

    @Override
    public String k(i_2 insn) {
        r_2 registers = insn.l();
        return registers.x(0).z() + ", " + o_2.j(insn);
    }

    @Override
    public boolean m(i_2 insn) {
        if (!o_2.a) {
            return false;
        }

        if (!(insn instanceof g_2)) {
            return false;
        }

        r_2 registers = insn.l();
        int count = registers.size();
        q_2 cst;

        // A repeated register counts as one: with two entries both must name the same number.
        // Three or more entries are rejected.
        if (count == 1) {
            cst = registers.x(0);
        } else if (count == 2) {
            cst = registers.x(0);
            if (cst.o() !=
                    registers.x(1).o()) {
                return false;
            }
        } else {
            return false;
        }

        if (!o_2.B(cst.o()))
            return false;
        leo.android.cglib.dx.rop.cst.a_2 rCst = ((g_2) insn).y();
        return rCst instanceof y_2 ||
                rCst instanceof k_2;
    }
}
