/*
 * Shows a permission guidance screen with three buttons. The open button posts a
 * PermissionOpenEvent on the default EventBus and then finishes, so subscribers can react while
 * this screen closes; the close and delete buttons only finish. On SDK levels above 21 the top
 * layout is given a p44 height and a top margin equal to the status bar height.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 权限引导页
 */
public class PermissionAssistActivity extends ImmesionThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // The new params replace the layout's own, so both the height and the top margin are set
        // here.
        if (Build.VERSION.SDK_INT >21){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            params.setMargins(0,getStatusBarHeight(),0,0);
            findViewById(R.id.toplayout).setLayoutParams(params);
        }
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PermissionOpenEvent());
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context){
        Intent intent=new Intent(context, PermissionAssistActivity.class);
        context.startActivity(intent);
    }

    /**
     * An inner class, so each instance is bound to the activity that created it; it has no fields
     * and serves only as the event type.
     */
    public class PermissionOpenEvent{

    }
}
