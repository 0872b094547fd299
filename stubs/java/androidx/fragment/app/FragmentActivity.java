/* Stand-in for AndroidX FragmentActivity (androidx.fragment.app.FragmentActivity): an
 * android.app.Activity that owns a FragmentManager (getSupportFragmentManager(), short name Y())
 * and forwards its lifecycle, activity results and permission results to its fragments. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity {
    final f_2 mFragments = new f_2(this, null);
    final Map<Integer, Fragment> mResultTargets = new HashMap<>();

    public f_2 getSupportFragmentManager() {
        return mFragments;
    }

    public f_2 Y() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.execPendingActions();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.execPendingActions();
        mFragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.moveToState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.moveToState(Fragment.INITIALIZING);
        super.onDestroy();
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // The raw request code is the key, so a second request with the same code replaces the
        // first target; the library packs the fragment's index into the upper 16 bits and rejects
        // codes above 0xffff.
        mResultTargets.put(requestCode, fragment);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment target = mResultTargets.remove(requestCode);
        if (target != null && isAlive(target)) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment target = mResultTargets.remove(requestCode);
        if (target != null && isAlive(target)) {
            target.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isAlive(Fragment f) {
        ArrayList<Fragment> all = new ArrayList<>();
        mFragments.collectAll(all);
        return all.contains(f);
    }
}
