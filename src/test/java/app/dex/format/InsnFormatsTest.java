/*
 * Checks three instruction formats against hand-built instructions: whether each format accepts an
 * instruction, and the exact 16-bit code units it writes. The write helper runs a format's L
 * method into Units, a recorder that keeps every 16-bit value and throws on any other kind of
 * write, so a format that writes bytes, ints or longs fails the test. Register lists come from
 * registers(), where each spec's RegisterType sets how many register units it covers.
 */
package app.dex.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.dex.type.RegisterType;
import leo.android.cglib.dx.dex.code.g_2;
import leo.android.cglib.dx.dex.code.o_2;
import leo.android.cglib.dx.rop.code.q_2;
import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.rop.cst.k_2;
import leo.android.cglib.dx.rop.cst.u_2;
import leo.android.cglib.dx.rop.cst.y_2;
import leo.android.cglib.dx.util.a_2;
import leo.android.cglib.dx.util.d_2;

/** The three instruction formats: which instructions fit each, and the code units each writes for its registers. */
public class InsnFormatsTest {
    /**
     * INT covers one register unit and LONG two, so a LONG at v3 covers v3 and v4.
     */
    private static final RegisterType INT = new RegisterType("I", 1);
    private static final RegisterType LONG = new RegisterType("J", 2);

    /** Records the code units written, as the dex writer's output does. */
    private static final class Units implements a_2 {
        final List<Integer> written = new ArrayList<>();

        /**
         * Masks to 16 bits, so a negative or oversized value is recorded as the code unit it would
         * fill. a() reports two bytes for each recorded unit.
         */
        @Override public void writeShort(int value) { written.add(value & 0xffff); }
        @Override public int a() { return written.size() * 2; }
        @Override public int c(int value) { throw new UnsupportedOperationException(); }
        @Override public void f(int value) { throw new UnsupportedOperationException(); }
        @Override public void g(int value) { throw new UnsupportedOperationException(); }
        @Override public int i(int value) { throw new UnsupportedOperationException(); }
        @Override public void k(d_2 item) { throw new UnsupportedOperationException(); }
        @Override public void m(int value) { throw new UnsupportedOperationException(); }
        @Override public void write(byte[] bytes) { throw new UnsupportedOperationException(); }
        @Override public void write(byte[] bytes, int offset, int length) { throw new UnsupportedOperationException(); }
        @Override public void writeByte(int value) { throw new UnsupportedOperationException(); }
        @Override public void writeInt(int value) { throw new UnsupportedOperationException(); }
        @Override public void writeLong(long value) { throw new UnsupportedOperationException(); }
    }

    /**
     * Sizes the list to the number of specs and stores them in argument order, then calls m() on
     * it before returning it.
     */
    private static r_2 registers(q_2... specs) {
        r_2 list = new r_2(specs.length);
        for (int i = 0; i < specs.length; i++) list.E(i, specs[i]);
        list.m();
        return list;
    }

    private static List<Integer> write(o_2 format, g_2 insn) {
        Units out = new Units();
        format.L(out, insn);
        return out.written;
    }

    @Test
    public void inlineArgsPackUpToFiveRegisterUnitsWithWideValuesSplit() {
        // invoke of a method at index 0x0123 with v1, the wide pair v3/v4 and v5
        g_2 call = new g_2(0x6e, registers(q_2.v(1, INT), q_2.v(3, LONG), q_2.v(5, INT)), new u_2("Lpiano/Key;"), 0x0123);
        assertTrue(InlineArgsFormat.INSTANCE.m(call));
        // Traced: the first unit holds the register-unit count 4 (v1, v3, v4, v5) in its top
        // nibble and opcode 0x6e in its low byte. The second unit is the index 0x0123. The third
        // packs v1, v3, v4 and v5 one nibble each from the low end, giving 0x5431.
        assertEquals(List.of(0x406e, 0x0123, 0x5431), write(InlineArgsFormat.INSTANCE, call));
        assertEquals("{v1, v3, v4, v5}, Lpiano/Key;", InlineArgsFormat.INSTANCE.k(call));
        // six units, or a register past v15, do not fit
        assertFalse(InlineArgsFormat.INSTANCE.m(new g_2(0x6e, registers(q_2.v(1, LONG), q_2.v(3, LONG), q_2.v(5, LONG)), new u_2("T"), 1)));
        assertFalse(InlineArgsFormat.INSTANCE.m(new g_2(0x6e, registers(q_2.v(16, INT)), new u_2("T"), 1)));
    }

    @Test
    public void singleArgWritesTheRangeStartAndDuplicateArgItsOneRegister() {
        g_2 range = new g_2(0x74, registers(q_2.v(20, INT), q_2.v(21, LONG)), new y_2("Lpiano/Pedal;"), 0x0456);
        assertTrue(SingleArgFormat.INSTANCE.m(range));
        // Traced: v20 plus the wide v21/v22 make a run of 3 units, so the first unit is 0x03 above
        // opcode 0x74. Then comes the index 0x0456, then the start register 20 as a whole unit.
        assertEquals(List.of(0x0374, 0x0456, 20), write(SingleArgFormat.INSTANCE, range));
        assertEquals("{v20..v22}, Lpiano/Pedal;", SingleArgFormat.INSTANCE.k(range));
        // v20 and v22 leave v21 out, so they are not one run, and the format refuses them.
        assertFalse(SingleArgFormat.INSTANCE.m(new g_2(0x74, registers(q_2.v(20, INT), q_2.v(22, INT)), new y_2("T"), 1)));

        g_2 same = new g_2(0x1f, registers(q_2.v(300, INT), q_2.v(300, INT)), new k_2("Lpiano/Score;"), 0x00020001);
        assertTrue(DuplicateArgFormat.INSTANCE.m(same));
        // Traced: opcode 0x1f alone in the first unit. Then the 32-bit index 0x00020001, low half
        // first as 0x0001 and then 0x0002. Then register 300 as a full 16-bit unit.
        assertEquals(List.of(0x001f, 0x0001, 0x0002, 300), write(DuplicateArgFormat.INSTANCE, same));
        // Two different registers are refused, and so is a single register paired with a u_2
        // constant instead of a k_2.
        assertFalse(DuplicateArgFormat.INSTANCE.m(new g_2(0x1f, registers(q_2.v(1, INT), q_2.v(2, INT)), new k_2("T"), 1)));
        assertFalse(DuplicateArgFormat.INSTANCE.m(new g_2(0x1f, registers(q_2.v(1, INT)), new u_2("T"), 1)));
    }
}
