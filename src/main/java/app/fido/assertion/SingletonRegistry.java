/*
 * Keeps one CtapCommand object per class in a static map and creates it on first request through
 * the no-argument constructor. The method is synchronized, so concurrent callers asking for the
 * same class get the same object.
 */
package app.fido.assertion;

import java.util.HashMap;
import java.util.Map;

public class SingletonRegistry {
    private static final Map instances	= new HashMap();


    /**
     * A class that is not a CtapCommand throws IllegalArgumentException. If instantiation fails,
     * null is returned and nothing is cached, so the next call tries again.
     */
    public static final synchronized CtapCommand getInstance(Class clazz)
    {
        CtapCommand instance = (CtapCommand) instances.get(clazz);

        if (instance == null) {
            if (!CtapCommand.class.isAssignableFrom(clazz))
                throw new IllegalArgumentException("Singleton: getInstance: Class " +
                        clazz.getName() + " is not a subclass of AbstractSingleton.");

            try {
                instance = (CtapCommand) clazz.newInstance();
            } catch (Exception e) {
                System.out.println("Singleton: getInstance: Could not instantiate object for " +
                        clazz.getName() + ": " + e.getMessage());
            }

            if (instance != null) {
                instances.put(clazz, instance);
                System.out.println("Singleton: getInstance: Registered singleton " +
                        clazz.getName() + ".");
            } else {
                System.out.println("Singleton: getInstance: Could not register singleton " +
                        clazz.getName() + ".");
            }
        }

        return instance;
    }
}
