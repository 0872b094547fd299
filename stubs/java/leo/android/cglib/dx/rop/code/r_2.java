/* Stand-in for the dex toolkit's RegisterSpecList (leo.android.cglib.dx.rop.code): a fixed-size list of register specs, frozen by m(). */
package leo.android.cglib.dx.rop.code;

import leo.android.cglib.dx.util.w_2;

public final class r_2 extends w_2 {
    private final q_2[] specs;

    public r_2(int size) {
        specs = new q_2[size];
    }

    public int size() {
        return specs.length;
    }

    // get
    public q_2 x(int index) {
        q_2 spec = specs[index];
        if (spec == null) {
            throw new NullPointerException("unset: " + index);
        }
        return spec;
    }

    // set
    public void E(int index, q_2 spec) {
        n();
        specs[index] = spec;
    }

    // getWordCount: register units over all specs
    public int i() {
        int words = 0;
        for (int i = 0; i < specs.length; i++) {
            words += x(i).l();
        }
        return words;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < specs.length; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(specs[i]);
        }
        return sb.append('}').toString();
    }
}
