/*
 * Stand-in for the dex toolkit's InsnFormat (leo.android.cglib.dx.dex.code): one instruction
 * layout - its size in code units, whether an instruction fits it, how it is written and shown -
 * plus the bit-packing, range and text helpers the formats share.
 */
package leo.android.cglib.dx.dex.code;

import java.util.BitSet;

import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.util.a_2;

public abstract class o_2 {
    // Whether formats that need extended opcodes may be used
    public static boolean a = true;

    // codeSize in 16-bit units
    public abstract int e();

    // insnArgString
    public abstract String k(i_2 insn);

    // insnCommentString
    public abstract String l(i_2 insn, boolean noteIndices);

    // isCompatible
    public abstract boolean m(i_2 insn);

    // writeTo
    public abstract void L(a_2 out, i_2 insn);

    // compatibleRegs: which registers fit this format as they are
    public BitSet h(i_2 insn) {
        return new BitSet();
    }

    // cstComment, e.g. "// type@0012"
    protected static String i(i_2 insn) {
        g_2 cst = (g_2) insn;
        return "// " + cst.y().typeName() + "@" + String.format("%04x", cst.z());
    }

    // cstString
    protected static String j(i_2 insn) {
        return ((g_2) insn).y().toHuman();
    }

    // regListString, e.g. "{v1, v2}"
    protected static String u(r_2 list) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(list.x(i).z());
        }
        return sb.append('}').toString();
    }

    // regRangeString, e.g. "{v3..v5}"
    protected static String v(r_2 list) {
        int size = list.size();
        if (size == 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{").append(list.x(0).z());
        if (size > 1) {
            q2Last(list, sb);
        }
        return sb.append('}').toString();
    }

    private static void q2Last(r_2 list, StringBuilder sb) {
        leo.android.cglib.dx.rop.code.q_2 last = list.x(list.size() - 1);
        sb.append("..v").append(last.o() + last.l() - 1);
    }

    // isRegListSequential: each register follows the units of the one before
    protected static boolean n(r_2 list) {
        int size = list.size();
        if (size < 2) {
            return true;
        }
        int next = list.x(0).o();
        for (int i = 0; i < size; i++) {
            leo.android.cglib.dx.rop.code.q_2 spec = list.x(i);
            if (spec.o() != next) {
                return false;
            }
            next += spec.l();
        }
        return true;
    }

    // unsignedFitsInNibble
    protected static boolean A(int value) {
        return value == (value & 0xf);
    }

    // unsignedFitsInByte
    protected static boolean z(int value) {
        return value == (value & 0xff);
    }

    // unsignedFitsInShort
    protected static boolean B(int value) {
        return value == (value & 0xffff);
    }

    // opcodeUnit: the opcode in the low byte
    protected static short s(i_2 insn) {
        return (short) (insn.getOpcode() & 0xff);
    }

    // opcodeUnit: the opcode in the low byte, arg in the high byte
    protected static short t(i_2 insn, int arg) {
        if ((arg & 0xff) != arg) {
            throw new IllegalArgumentException("arg out of range 0..255");
        }
        return (short) ((insn.getOpcode() & 0xff) | (arg << 8));
    }

    // makeByte: two nibbles, low first
    protected static int r(int low, int high) {
        if ((low & 0xf) != low || (high & 0xf) != high) {
            throw new IllegalArgumentException("nibble out of range 0..15");
        }
        return low | (high << 4);
    }

    // codeUnit: four nibbles, lowest first
    protected static short g(int n0, int n1, int n2, int n3) {
        return (short) (r(n0, n1) | (r(n2, n3) << 8));
    }

    // write: three units, the int split low half first
    protected static void E(a_2 out, short c0, int c1c2, short c3) {
        I(out, c0, (short) c1c2, (short) (c1c2 >> 16));
        out.writeShort(c3);
    }

    // write: three units
    protected static void I(a_2 out, short c0, short c1, short c2) {
        out.writeShort(c0);
        out.writeShort(c1);
        out.writeShort(c2);
    }
}
