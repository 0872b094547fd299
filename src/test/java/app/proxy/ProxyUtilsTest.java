/*
 * Checks ProxyUtils' interception path through Greeter, a hand-written class shaped like a
 * generated one. greet() passes the class, method name, parameter types, arguments and the
 * instance to ProxyUtils.intercept. The interceptor receives the instance, the arguments and a
 * MethodInvocation, and what it returns becomes greet()'s result. The original body lives in
 * greet$Super$, which invoke() reaches by name through ProxyUtils.invokeSuper.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Method interception as an enhanced class calls it: the interceptor's value, the original body, and the failures. */
public class ProxyUtilsTest {

    /** An enhanced class as a generator writes it: the intercepted method and its original body under "$Super$". */
    public static class Greeter implements EnhancedObject {
        /**
         * Null until setInterceptor() is called; calling greet() before that fails with a
         * ProxyException.
         */
        private MethodInterceptor interceptor;

        @Override
        public void setInterceptor(MethodInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        public String greet(String name) {
            return (String) ProxyUtils.intercept(interceptor, Greeter.class, "greet", new Class<?>[]{String.class}, new Object[]{name}, this);
        }

        public String greet$Super$(String name) {
            return "hello " + name;
        }

        @Override
        public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
            return ProxyUtils.invokeSuper(Greeter.class, methodName, parameterTypes, args, this);
        }
    }

    @Test
    public void theInterceptorIsCalledWithTheCallAndItsValueIsReturned() {
        Greeter greeter = new Greeter();
        List<Object> seen = new ArrayList<>();
        greeter.setInterceptor((self, args, invocation) -> {
            seen.add(self);
            seen.add(invocation.getMethodName());
            seen.add(invocation.getMethod().getName());
            // The result "HELLO ADA" shows that invokeOn ran the original body, giving "hello
            // Ada", and that the interceptor's uppercased value came back unchanged.
            return invocation.invokeOn(self, args).toString().toUpperCase();
        });
        assertEquals("HELLO ADA", greeter.greet("Ada"));
        assertSame(greeter, seen.get(0));
        assertEquals(List.of("greet", "greet"), seen.subList(1, 3));
        // A MethodInvocation built from just the class, the name and the parameter types finds the
        // original body, whose name is the method name plus "$Super$".
        assertEquals("greet$Super$", new MethodInvocation(Greeter.class, "greet", new Class<?>[]{String.class}).getSuperMethod().getName());
    }

    @Test
    public void failuresComeBackAsProxyExceptions() {
        Greeter greeter = new Greeter();
        try {
            greeter.greet("Ada");
            fail("no interceptor set");
        } catch (ProxyException e) {
            assertEquals("Did not set method interceptor !", e.getMessage());
        }
        greeter.setInterceptor((self, args, invocation) -> {
            // A checked exception thrown inside the interceptor reaches the caller as a
            // ProxyException with the same message.
            throw new java.io.IOException("offline");
        });
        try {
            greeter.greet("Ada");
            fail("the interceptor threw");
        } catch (ProxyException e) {
            assertEquals("offline", e.getMessage());
        }
        try {
            // Looking up a method the class lacks throws ProxyException; any other exception would
            // fail the test.
            new MethodInvocation(Greeter.class, "wave", new Class<?>[0]).getMethod();
            fail("no such method");
        } catch (ProxyException expected) {
        }
    }
}
