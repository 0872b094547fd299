/* Stand-in for the dex toolkit's CstInsn (leo.android.cglib.dx.dex.code): an instruction naming a constant by its pool index. */
package leo.android.cglib.dx.dex.code;

import leo.android.cglib.dx.rop.code.r_2;
import leo.android.cglib.dx.rop.cst.a_2;

public class g_2 extends i_2 {
    private final a_2 constant;
    private final int index;

    public g_2(int opcode, r_2 registers, a_2 constant, int index) {
        super(opcode, registers);
        this.constant = constant;
        this.index = index;
    }

    // getConstant
    public a_2 y() {
        return constant;
    }

    // getIndex: the constant's pool index
    public int z() {
        return index;
    }
}
