/* Stand-in for the data binding entry point (androidx.databinding.DataBindingUtil): inflates a layout
 * (or sets it as an activity's content) and builds the generated binding class for it by reflection.
 * The class is <package>.databinding.<CamelCaseLayoutName>BindingImpl or ...Binding when that is a
 * concrete binding of this layout; otherwise the concrete binding in <package>.databinding whose
 * generated static inflate/bind methods name this layout is used. */
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class DataBindingUtil {
    private static final Map<Integer, Class<?>> sBindingClasses = new HashMap<>();
    private static final Map<Class<?>, Integer> sLayoutOfClass = new HashMap<>();
    private static List<Class<?>> sScanned;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, null);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedView(bindingComponent, parent, startChildren, layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        return setContentView(activity, layoutId, null);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId,
            DataBindingComponent bindingComponent) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedView(bindingComponent, contentView, 0, layoutId);
    }

    private static <T extends ViewDataBinding> T bindToAddedView(DataBindingComponent component, ViewGroup parent,
            int startChildren, int layoutId) {
        int added = parent.getChildCount() - startChildren;
        if (added <= 0) {
            return null;
        }
        // Unlike AndroidX, which hands every added view to the binding when a merge layout adds
        // several, this stub binds only the first added child.
        return bind(component, parent.getChildAt(startChildren), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        Class<?> cls = bindingClassFor(root.getContext(), layoutId);
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> constructor = cls.getConstructor(DataBindingComponent.class, View.class);
            return (T) constructor.newInstance(bindingComponent, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create binding " + cls.getName(), e);
        }
    }

    // ---- finding the generated class of a layout ----

    private static synchronized Class<?> bindingClassFor(Context context, int layoutId) {
        if (sBindingClasses.containsKey(layoutId)) {
            return sBindingClasses.get(layoutId);
        }
        ClassLoader loader = context.getClassLoader();
        String pkg = context.getPackageName() + ".databinding";
        Class<?> found = null;
        String entry;
        try {
            entry = context.getResources().getResourceEntryName(layoutId);
        } catch (RuntimeException e) {
            entry = null;
        }
        if (entry != null) {
            // The class name comes from the layout entry name, e.g. activity_main gives
            // ActivityMain, tried as ActivityMainBindingImpl and then ActivityMainBinding.
            String camel = toCamelCase(entry);
            for (String candidate : new String[] {camel + "BindingImpl", camel + "Binding"}) {
                Class<?> cls = load(loader, pkg + "." + candidate);
                if (isConcreteBinding(cls)) {
                    Integer layout = layoutOf(cls);
                    if (layout == null || layout == layoutId) {
                        found = cls;
                        break;
                    }
                }
            }
        }
        if (found == null) {
            for (Class<?> cls : scan(loader, pkg)) {
                Integer layout = layoutOf(cls);
                if (layout != null && layout == layoutId) {
                    found = cls;
                    break;
                }
            }
        }
        // Unlike AndroidX, which maps layouts to bindings through its generated mapper, this stub
        // searches by reflection once per layout id and caches the outcome, a failed search
        // included as null, so bind keeps returning null for that id.
        sBindingClasses.put(layoutId, found);
        return found;
    }

    private static String toCamelCase(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    private static Class<?> load(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static boolean isConcreteBinding(Class<?> cls) {
        if (cls == null || !ViewDataBinding.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())) {
            return false;
        }
        try {
            cls.getConstructor(DataBindingComponent.class, View.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** The layout a binding class belongs to, read by calling its generated static inflate/bind
     *  methods while ViewDataBinding only records the layout id they pass. */
    private static Integer layoutOf(Class<?> cls) {
        if (sLayoutOfClass.containsKey(cls)) {
            return sLayoutOfClass.get(cls);
        }
        Integer result = null;
        int[] probe = new int[1];
        ViewDataBinding.sProbe.set(probe);
        try {
            for (Class<?> c = cls; c != null && c != ViewDataBinding.class && result == null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!Modifier.isStatic(m.getModifiers()) || !ViewDataBinding.class.isAssignableFrom(m.getReturnType())) {
                        continue;
                    }
                    Class<?>[] types = m.getParameterTypes();
                    Object[] args = new Object[types.length];
                    boolean usable = true;
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == boolean.class) {
                            args[i] = Boolean.FALSE;
                        } else if (types[i].isPrimitive()) {
                            usable = false;
                        }
                    }
                    if (!usable) {
                        continue;
                    }
                    probe[0] = 0;
                    try {
                        m.setAccessible(true);
                        // Each static method returning a binding is called with null objects and
                        // false booleans; methods needing other primitives are skipped and any
                        // exception is ignored, so only a layout id left in the probe counts.
                        m.invoke(null, args);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // Not a method that reaches inflateInternal/bind with nulls; try the next.
                    }
                    if (probe[0] != 0) {
                        result = probe[0];
                        break;
                    }
                }
            }
        } finally {
            ViewDataBinding.sProbe.remove();
        }
        sLayoutOfClass.put(cls, result);
        return result;
    }

    private static List<Class<?>> scan(ClassLoader loader, String pkg) {
        if (sScanned != null) {
            return sScanned;
        }
        List<Class<?>> classes = new ArrayList<>();
        String path = pkg.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                List<String> names = new ArrayList<>();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                    if (files != null) {
                        for (File f : files) {
                            names.add(f.getName());
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entryName = entries.nextElement().getName();
                        if (entryName.startsWith(path + "/") && entryName.indexOf('/', path.length() + 1) < 0) {
                            names.add(entryName.substring(path.length() + 1));
                        }
                    }
                }
                for (String name : names) {
                    if (name.endsWith(".class") && name.indexOf('$') < 0) {
                        Class<?> cls = load(loader, pkg + "." + name.substring(0, name.length() - ".class".length()));
                        if (isConcreteBinding(cls) && !classes.contains(cls)) {
                            classes.add(cls);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An unreadable class path entry just gives fewer candidates.
        }
        sScanned = classes;
        return classes;
    }
}
