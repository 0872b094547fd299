/*
 * Static helpers for proxied calls. intercept bundles a call into a MethodInvocation and passes it
 * to the interceptor. invokeSuper calls the "$Super$" companion method by reflection. Both turn
 * any failure into an unchecked ProxyException.
 */
package app.proxy;

import java.lang.reflect.InvocationTargetException;

public class ProxyUtils {

    public static Object intercept(MethodInterceptor interceptor, Class clazz, String methodName, Class<?>[] parameterTypes, Object[] args, Object self) {
        if (interceptor == null)
            throw new ProxyException("Did not set method interceptor !");
        try {
            return interceptor.intercept(self, args,
                    new MethodInvocation(clazz, methodName, parameterTypes));
        } catch (Exception e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new ProxyException(e.getMessage());
        }
    }

    public static Object invokeSuper(Class clazz, String methodName, Class<?>[] parameterTypes, Object[] args, Object self) {
        try {
            return clazz.getDeclaredMethod(methodName + "$Super$", parameterTypes).invoke(self, args);
        } catch (Exception e) {
            // Unwraps InvocationTargetException, so the message and cause come from the exception
            // the super method threw, not from the reflection wrapper.
            Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
            ProxyException pe = new ProxyException(cause.getMessage());
            pe.initCause(cause);
            throw pe;
        }
    }

}
