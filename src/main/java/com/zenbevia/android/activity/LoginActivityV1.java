package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;

/**
 * The log-in screen under the name most callers use: it is LoginActivity itself. Its start
 * methods open this class, so ActivityStack.finishActivity(LoginActivityV1.class) closes it once
 * the user has logged in.
 */
public class LoginActivityV1 extends LoginActivity {

    public static void start(Context context) {
        open(context, new Intent(context, LoginActivityV1.class));
    }

    /** Logs in, then joins the live class given by the extras. */
    public static void startJoinClass(BaseActivity activity, String roomId,
                                      String teacherUid, String state, String mode) {
        Intent intent = new Intent(activity, LoginActivityV1.class);
        intent.putExtra("action", JOIN_CLASS_ACTION);
        intent.putExtra("roomid", roomId);
        intent.putExtra("teacher_uid", teacherUid);
        intent.putExtra("state", state);
        intent.putExtra("mode", mode);
        open(activity, intent);
    }

    // Click handlers of the activity_login_v1 binding: each clicks the activity_login view with the same role.
    public void Y1() { findViewById(R.id.jump).performClick(); }
    public void Z1() { findViewById(R.id.moelayout).performClick(); }
    public void a2() { findViewById(R.id.close).performClick(); }
    public void j2() { findViewById(R.id.registe).performClick(); }
    public void k2() { findViewById(R.id.forget).performClick(); }
    public void l2() { findViewById(R.id.login).performClick(); }
    public void m2() { findViewById(R.id.obtaincode).performClick(); }
    public void o2() { findViewById(R.id.protocol).performClick(); }
    public void p2() { findViewById(R.id.read).performClick(); }
    public void q2() { findViewById(R.id.wx).performClick(); }
    public void u2() { findViewById(R.id.protocol).performClick(); }
    public void w2() { findViewById(R.id.smslayout).performClick(); }
    public void x2() { findViewById(R.id.cutename).performClick(); }

    private static void open(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityWithAnim(intent, R.anim.in_from_bottom);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
