/* Stand-in for the dex toolkit's DalvInsn (leo.android.cglib.dx.dex.code): an instruction with its opcode and registers. */
package leo.android.cglib.dx.dex.code;

import leo.android.cglib.dx.rop.code.r_2;

public abstract class i_2 {
    private final int opcode;
    private final r_2 registers;

    protected i_2(int opcode, r_2 registers) {
        this.opcode = opcode;
        this.registers = registers;
    }

    public int getOpcode() {
        return opcode;
    }

    // getRegisters
    public r_2 l() {
        return registers;
    }
}
