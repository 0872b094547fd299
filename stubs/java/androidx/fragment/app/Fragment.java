/* Stand-in for AndroidX Fragment (androidx.fragment.app.Fragment): a piece of UI whose lifecycle is
 * driven by its FragmentManager. Lifecycle steps are entered through the short names this app
 * overrides (t0 attach, w0 create, q0 activity created, S0 start, Q0 resume, M0 pause, T0 stop,
 * B0 destroy); each one calls the matching onXxx method. Only the members this app calls. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    f_2 mChildFragmentManager;
    Bundle mArguments;
    View mView;
    ViewGroup mContainer;
    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mHidden;
    boolean mDetached;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }


    public final Bundle getArguments() {
        return mArguments;
    }


    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }


    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }


    public final String getString(int resId) {
        return getResources().getString(resId);
    }


    public View getView() {
        return mView;
    }


    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    /**
     * This stub creates the child manager on first request and moves it at once to this fragment's
     * state; the library creates it along with the fragment.
     */
    public final f_2 getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new f_2(mHost, this);
            mChildFragmentManager.moveToState(mState);
        }
        return mChildFragmentManager;
    }


    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    // ---- lifecycle entry points (short names) and their callbacks ----

    public void t0(Context context) {
        // Callbacks run without the library's check that each override calls through to super, so
        // a missing super call raises no error here.
        onAttach(context);
    }

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void w0(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void q0(Bundle savedInstanceState) {
        onActivityCreated(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void S0() {
        onStart();
    }

    public void onStart() {
    }

    public void Q0() {
        onResume();
    }

    public void onResume() {
    }

    public void M0() {
        onPause();
    }

    public void onPause() {
    }

    public void T0() {
        onStop();
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void B0() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " tag=" + mTag : "") + "}";
    }
}
