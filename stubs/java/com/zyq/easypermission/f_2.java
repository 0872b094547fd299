/* Stand-in for EasyPermission's result callback (com.zyq.easypermission): f is called once every asked permission is granted. */
package com.zyq.easypermission;

public abstract class f_2 {
    // all permissions granted
    public void f(int requestCode) {
    }
}
