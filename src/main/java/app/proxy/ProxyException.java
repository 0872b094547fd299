/*
 * Unchecked exception that proxy helpers throw when a lookup or a call fails.
 */
package app.proxy;

public class ProxyException extends RuntimeException {

    private static final long serialVersionUID = 702035040596969930L;

    public ProxyException() {
    }

    public ProxyException(String msg) {
        super(msg);
    }

}
