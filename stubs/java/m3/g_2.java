/* Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated m3.g_2): g is called when a refresh starts. */
package m3;

import k3.f_2;

public interface g_2 {
    void g(f_2 refreshLayout);
}
