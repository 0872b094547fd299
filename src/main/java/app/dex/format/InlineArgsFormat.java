/*
 * An instruction format, used through the single INSTANCE, for a g_2 whose registers fit within
 * five register units. countRegisterUnits adds up each entry's width l(). It returns -1 when there
 * are more than five entries, the widths total more than five, or o_2.A rejects an entry's last
 * unit number. m accepts only when that count is not -1. compactRegisters gives each width-2 entry
 * a FILLER entry numbered one higher, and L packs the first five numbers into o_2.g and o_2.r. For
 * example, v3 of width 2 and v7 of width 1 become [3, 4, 7], count 3.
 */
package app.dex.format;

import java.util.BitSet;

import app.dex.type.RegisterType;
import leo.android.cglib.dx.dex.code.g_2;
import leo.android.cglib.dx.dex.code.i_2;
import leo.android.cglib.dx.dex.code.o_2;
import leo.android.cglib.dx.rop.code.q_2;
import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.rop.cst.u_2;
import leo.android.cglib.dx.rop.cst.y_2;
import leo.android.cglib.dx.util.a_2;

public final class InlineArgsFormat extends o_2 {
    /**
     * The limit applies both to the number of entries and to the total units.
     */
    private static final int MAX_INLINE_REGISTERS = 5;

    public static final o_2 INSTANCE = new InlineArgsFormat();

    private InlineArgsFormat() {
    }

    // Gives every two-unit register a second entry for its upper half
    private static r_2 compactRegisters(r_2 registers) {
        int registerUnits = countRegisterUnits(registers);
        int count = registers.size();
        // When the unit total equals the entry count, no entry is two units wide, so the original
        // list is returned unchanged.
        if (registerUnits == count) {
            return registers;
        }

        r_2 expanded = new r_2(registerUnits);
        int installAt = 0;
        for (int i = 0; i < count; i++) {
            q_2 spec = registers.x(i);
            expanded.E(installAt, spec);
            if (spec.l() == 2) {
                // The filler takes the number after the wide register, so each unit has its own
                // slot.
                expanded.E(installAt + 1,
                        q_2.v(spec.o() + 1, RegisterType.FILLER));
                installAt += 2;
            } else {
                installAt++;
            }
        }
        expanded.m();
        return expanded;
    }

    private static int countRegisterUnits(r_2 registers) {
        int count = registers.size();
        if (count > MAX_INLINE_REGISTERS) {
            return -1;
        }

        int units = 0;
        for (int i = 0; i < count; i++) {
            q_2 spec = registers.x(i);
            units += spec.l();
            // This checks the highest unit the entry covers. For example, register 4 of width 2
            // checks 5.
            if (!o_2.A(spec.o() + spec.l() - 1)) {
                return -1;
            }
        }

        // A valid count is 0 to 5. -1 means the registers do not fit.
        return units <= MAX_INLINE_REGISTERS ? units : -1;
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
        g_2 castInsn = (g_2) insn;
        int opcodeValue = castInsn.z();
        r_2 registers = compactRegisters(insn.l());
        int count = registers.size();
        // Slots past the expanded count are written as 0. The expanded count is what goes into
        // o_2.r alongside v4.
        int v0 = count > 0 ? registers.x(0).o() : 0;
        int v1 = count > 1 ? registers.x(1).o() : 0;
        int v2 = count > 2 ? registers.x(2).o() : 0;
        int v3 = count > 3 ? registers.x(3).o() : 0;
        int v4 = count > 4 ? registers.x(4).o() : 0;

        o_2.I(out, o_2.t(insn, o_2.r(v4, count)),
                (short) opcodeValue, o_2.g(v0, v1, v2, v3));
    }

    @Override
    public BitSet h(i_2 insn) {
        r_2 registers = insn.l();
        int count = registers.size();
        BitSet bits = new BitSet(count);

        for (int i = 0; i < count; i++) {
            q_2 spec = registers.x(i);
            // Each entry's bit reflects the o_2.A check on its last unit. Unlike
            // countRegisterUnits, this applies no count limit.
            bits.set(i, o_2.A(spec.o() + spec.l() - 1));
        }

        return bits;
    }

    @Override
    public String k(i_2 insn) {
        return o_2.u(compactRegisters(insn.l())) + ", " + o_2.j(insn);
    }

    @Override
    public boolean m(i_2 insn) {
        if (!(insn instanceof g_2)) {
            return false;
        }

        g_2 castInsn = (g_2) insn;
        int opcodeValue = castInsn.z();
        // The o_2.B check here applies to the opcode value, not to a register.
        if (!o_2.B(opcodeValue)) {
            return false;
        }

        leo.android.cglib.dx.rop.cst.a_2 cst = castInsn.y();
        if (!(cst instanceof u_2) && !(cst instanceof y_2)) {
            return false;
        }

        return countRegisterUnits(castInsn.l()) >= 0;
    }
}
