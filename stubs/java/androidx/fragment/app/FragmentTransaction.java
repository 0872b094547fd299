/* Stand-in for AndroidX FragmentTransaction (androidx.fragment.app.FragmentTransaction): records
 * add/remove/show/hide/detach/attach operations and runs them on its FragmentManager, either posted to
 * the main looper (commit) or at once (commitNow). The short names b/c (add) are the ones this app
 * calls. */
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1, OP_REMOVE = 3, OP_HIDE = 4, OP_SHOW = 5, OP_DETACH = 6, OP_ATTACH = 7;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment, 0, null));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment, 0, null));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment, 0, null));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment, 0, null));
        return this;
    }

    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment);
    }

    public FragmentTransaction c(int containerViewId, Fragment fragment, String tag) {
        return add(containerViewId, fragment, tag);
    }




    public int commit() {
        markCommitted();
        mManager.enqueue(this);
        // Always 0 in this stub; the library returns the back-stack entry id, or a negative number
        // when the transaction was not added to the back stack.
        return 0;
    }

    public int commitAllowingStateLoss() {
        // This stub's commit never checks for saved state, so the two are the same; the library's
        // commit throws IllegalStateException once the host has saved its state.
        return commit();
    }

    public void commitNow() {
        markCommitted();
        mManager.executeNow(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }



    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    void executeOps() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(op.fragment);
                    break;
                case OP_SHOW:
                    mManager.showFragment(op.fragment);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(op.fragment);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(op.fragment);
                    break;
                default:
                    break;
            }
        }
    }
}
