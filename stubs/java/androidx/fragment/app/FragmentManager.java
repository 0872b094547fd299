/* Stand-in for AndroidX FragmentManager (androidx.fragment.app.FragmentManager): keeps the fragments
 * of an activity (or of a parent fragment), runs their transactions on the main looper, puts their
 * views into the container views and moves them through the lifecycle with their host. Only the
 * members this app calls. */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    boolean mExecuting;
    boolean mExecPosted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            mExecPosted = false;
            execPendingActions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mHost : mHost;
    }

    public FragmentTransaction beginTransaction() {
        return new l_2(this);
    }

    public FragmentTransaction b() {
        return beginTransaction();
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        if (!mExecPosted) {
            mExecPosted = true;
            mHandler.post(mExecCommit);
        }
    }

    void executeNow(FragmentTransaction transaction) {
        mPending.add(transaction);
        execPendingActions();
    }

    boolean execPendingActions() {
        // A nested call just returns false in this stub; the library throws IllegalStateException
        // when asked to run transactions while it is already running them.
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.executeOps();
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    // ---- operations, called by FragmentTransaction ----

    void addFragment(Fragment f, int containerId, String tag) {
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
        }
        if (tag != null) {
            f.mTag = tag;
        }
        if (containerId != 0) {
            f.mContainerId = containerId;
        }
        f.mFragmentManager = this;
        // Adding a fragment that is already in the list passes silently here; the library throws
        // IllegalStateException for it.
        if (!mAdded.contains(f)) {
            mAdded.add(f);
        }
        f.mAdded = true;
        moveFragmentToState(f, f.mDetached ? Math.min(mCurState, Fragment.CREATED) : mCurState);
    }

    void removeFragment(Fragment f) {
        if (!mAdded.contains(f)) {
            return;
        }
        moveFragmentToState(f, Fragment.INITIALIZING);
        mAdded.remove(f);
        f.mAdded = false;
        f.mDetached = false;
        f.mFragmentManager = null;
    }

    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void showFragment(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
            f.onHiddenChanged(false);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            // A detached fragment stays in mAdded, so getFragments still lists it; the library
            // takes detached fragments out of its added list.
            moveFragmentToState(f, Math.min(mCurState, Fragment.CREATED));
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            moveFragmentToState(f, mCurState);
        }
    }

    // ---- lifecycle ----

    void moveToState(int newState) {
        mCurState = newState;
        ArrayList<Fragment> fragments = new ArrayList<>(mAdded);
        if (newState < Fragment.RESUMED) {
            Collections.reverse(fragments);
        }
        for (Fragment f : fragments) {
            moveFragmentToState(f, f.mDetached ? Math.min(newState, Fragment.CREATED) : newState);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View found = null;
        if (mParent != null) {
            if (mParent.mView != null) {
                found = mParent.mView.findViewById(f.mContainerId);
            }
        } else if (host() != null) {
            found = host().findViewById(f.mContainerId);
        }
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) found;
    }

    void moveFragmentToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = host();
                    f.mFragmentManager = this;
                    f.t0(f.mHost);
                    // This stub passes null for every savedInstanceState, where the library hands
                    // back the state it saved when a fragment is recreated.
                    f.w0(null);
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    ViewGroup container = findContainer(f);
                    f.mContainer = container;
                    View view = f.A0(LayoutInflater.from(f.mHost), container, null);
                    f.mView = view;
                    if (view != null) {
                        if (container != null && view.getParent() == null) {
                            container.addView(view);
                        }
                        if (f.mHidden) {
                            view.setVisibility(View.GONE);
                        }
                        f.onViewCreated(view, null);
                    }
                    f.q0(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.S0();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.Q0();
                    f.mState = Fragment.RESUMED;
                    break;
                default:
                    return;
            }
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.execPendingActions();
                f.mChildFragmentManager.moveToState(f.mState);
            }
        }
        while (f.mState > newState) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.moveToState(f.mState - 1);
            }
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.M0();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.T0();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.B0();
                    f.onDetach();
                    f.mHost = null;
                    f.mState = Fragment.INITIALIZING;
                    break;
                default:
                    return;
            }
        }
    }

    void collectAll(List<Fragment> out) {
        for (Fragment f : mAdded) {
            out.add(f);
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.collectAll(out);
            }
        }
    }
}
