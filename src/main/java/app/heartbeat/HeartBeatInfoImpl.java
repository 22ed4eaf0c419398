/*
 * Builds a heartbeat header string from the HeartBeatValue entries registered in a component
 * container, then appends whatever values HeartBeatStorage.getInstance() currently holds. The
 * registered part is serialized once, in the constructor. The storage part is read again on every
 * getHeaderValue call, so later additions to storage show up without rebuilding this object.
 */
package app.heartbeat;

import java.util.Iterator;
import java.util.Set;

import components.ComponentBuilder;
import components.ComponentContainer;
import components.Dependency;

public class HeartBeatInfoImpl implements HeartBeatInfo {
   private final String heartBeatHeader;
   private final HeartBeatStorage storage;

   HeartBeatInfoImpl(Set<HeartBeatValue> values, HeartBeatStorage storage) {
      this.heartBeatHeader = serialize(values);
      this.storage = storage;
   }

   public static ComponentBuilder<HeartBeatInfo> component() {
      // The factory receives all contributed HeartBeatValue entries through the setOf dependency
      // and pairs them with the storage instance.
      return ComponentBuilder.builder(HeartBeatInfo.class).add(Dependency.setOf(HeartBeatValue.class)).factory(container -> {
         return create(container);
      }).build();
   }

   private static HeartBeatInfo create(ComponentContainer container) {
      return new HeartBeatInfoImpl(container.getAll(HeartBeatValue.class), HeartBeatStorage.getInstance());
   }

   // Joins the values as "name/version" pairs separated by spaces.
   private static String serialize(Set<HeartBeatValue> values) {
      // The order follows the set's iteration order, and an empty set gives an empty string; for
      // example, values a/1 and b/2 give "a/1 b/2".
      StringBuilder builder = new StringBuilder();
      Iterator iterator = values.iterator();

      while (iterator.hasNext()) {
         HeartBeatValue value = (HeartBeatValue) iterator.next();
         builder.append(value.getName());
         builder.append('/');
         builder.append(value.getVersion());
         if (iterator.hasNext()) {
            builder.append(' ');
         }
      }

      return builder.toString();
   }

   @Override
   public String getHeaderValue() {
      // Stored values follow the registered ones after a single space; for example, a header "a/1"
      // with stored c/3 gives "a/1 c/3".
      if (this.storage.getValues().isEmpty()) {
         return this.heartBeatHeader;
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append(this.heartBeatHeader);
         builder.append(' ');
         builder.append(serialize(this.storage.getValues()));
         return builder.toString();
      }
   }
}
