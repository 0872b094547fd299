/* Stand-in for OkGo's callback base (a3, obfuscated): turns the raw body into T and is told the
   outcome on the main thread. */
package a3;

import com.lzy.okgo.model.Response;

public abstract class a_2<T> {

    /** Converts raw body bytes; a throw counts as a failed request. */
    public abstract T convert(byte[] body) throws Exception;

    /** Success from the network. */
    public abstract void d(Response<T> response);

    /** Failure (no network answer, bad status or a body that does not convert). */
    public void c(Response<T> response) {
        Throwable t = response.d();
        if (t != null) t.printStackTrace();
    }

    /** Answer read from the cache after a failed request. */
    public void h(Response<T> response) {
    }
}
