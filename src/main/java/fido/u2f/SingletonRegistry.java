/*
 * Lazily creates and caches one CtapCommand per class, keyed by the Class object, so every caller
 * of getInstance for a class shares one instance and its state.
 */
package fido.u2f;

import java.util.HashMap;
import java.util.Map;

public class SingletonRegistry {

    private static final Map instances = new HashMap();

    /**
     * Static and synchronized, so concurrent first calls build only one instance. A class that is
     * not a CtapCommand throws IllegalArgumentException. A failed no-argument construction is only
     * printed and returns null, and because nothing is cached, the next call tries again.
     */
    public static final synchronized CtapCommand getInstance(Class clazz) {
        CtapCommand obj = (CtapCommand) instances.get(clazz);
        if (obj == null) {
            if (!CtapCommand.class.isAssignableFrom(clazz)) { //does not extend CtapCommand
                throw new IllegalArgumentException("Singleton: getInstance: Class "
                        + clazz.getName() + " is not a subclass of AbstractSingleton.");
            }
            //we construct the object
            try {
                obj = (CtapCommand) clazz.newInstance();
            } catch (Exception x) {
                System.out.println("Singleton: getInstance: Could not instantiate object for " +
                        clazz.getName() + ": " + x.getMessage());
            }

            //register it for future use
            if (obj != null) {
                instances.put(clazz, obj);
                System.out.println("Singleton: getInstance: Registered singleton " + clazz.getName() + ".");
            } else {
                System.out.println("Singleton: getInstance: Could not register singleton " + clazz.getName() + ".");
            }
        }
        return obj;
    }
}
