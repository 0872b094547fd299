/*
 * Callback that receives the target, its arguments and a description of the called method.
 */
package app.proxy;

public interface MethodInterceptor {

    public Object intercept(Object self, Object[] args, MethodInvocation methodInvacation) throws Exception;

}
