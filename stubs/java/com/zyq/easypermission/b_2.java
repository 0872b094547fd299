/*
 * Stand-in for EasyPermission's request builder (com.zyq.easypermission): k(..) checks
 * permissions; p / o / m / q set code, permissions, rationale and callback; w() asks the platform
 * through the current activity (or calls back at once when all are already granted).
 */
package com.zyq.easypermission;

import android.content.Context;
import android.content.pm.PackageManager;

import q3.c_2;

public class b_2 {
    int requestCode;
    String[] permissions = new String[0];
    c_2 rationale;
    f_2 callback;

    public static b_2 a() {
        return new b_2();
    }

    // hasPermission
    public boolean k(String... perms) {
        Context context = d_2.f().context();
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public b_2 p(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public b_2 o(String... perms) {
        permissions = perms;
        return this;
    }

    public b_2 m(c_2 rationale) {
        this.rationale = rationale;
        return this;
    }

    public b_2 q(f_2 callback) {
        this.callback = callback;
        return this;
    }

    // request
    public void w() {
        if (k(permissions)) {
            if (callback != null) {
                callback.f(requestCode);
            }
        } else {
            d_2.f().request(this);
        }
    }
}
