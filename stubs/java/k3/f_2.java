/* Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated k3.f_2): what a refresh listener is handed. */
package k3;

public interface f_2 {
    // finishRefresh(success)
    f_2 m(boolean success);

    // finishRefresh
    f_2 U();
}
