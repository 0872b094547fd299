/*
 * Contract for proxied objects: they take an interceptor and dispatch methods by name.
 */
package app.proxy;

public interface EnhancedObject {
    public void setInterceptor(MethodInterceptor interceptor);

    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args);
}
