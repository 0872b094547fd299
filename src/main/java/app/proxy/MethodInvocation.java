/*
 * Describes one intercepted call by its class, method name and parameter types. It can resolve
 * either the method itself or its "$Super$" companion by reflection. Lookups only search methods
 * declared on clazz itself, not inherited ones.
 */
package app.proxy;

import java.lang.reflect.Method;

public class MethodInvocation {

    private String methodName;
    private Class<?>[] parameterTypes;
    private Class clazz;

    public MethodInvocation(Class clazz, String methodName, Class<?>[] parameterTypes) {
        this.clazz = clazz;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public Method getMethod() {
        try {
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new ProxyException(e.getMessage());
        }
    }

    /**
     * Appends "$Super$" to the name, so "save" resolves to "save$Super$" with the same parameter
     * types. A missing method becomes an unchecked ProxyException.
     */
    public Method getSuperMethod() {
        try {
            return clazz.getDeclaredMethod(methodName + "$Super$", parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new ProxyException(e.getMessage());
        }
    }

    public String getMethodName() {
        return this.methodName;
    }

    /**
     * Dispatches through the proxy's own invoke, so self must implement EnhancedObject; otherwise
     * the cast throws ClassCastException.
     */
    public Object invokeOn(Object self, Object[] args) {
        return ((EnhancedObject) self).invoke(methodName, parameterTypes, args);
    }

}
