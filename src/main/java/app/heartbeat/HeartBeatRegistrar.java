/*
 * Creates component registrations that contribute HeartBeatValue entries. The value comes either
 * from a fixed name and version, or from a version read out of the Android Context when the
 * container builds it.
 */
package app.heartbeat;

import android.content.Context;

import components.ComponentBuilder;
import components.ComponentContainer;
import components.Dependency;

public class HeartBeatRegistrar {
   public static ComponentBuilder<?> createFromStrings(String name, String version) {
      return ComponentBuilder.contribution(HeartBeatValue.create(name, version), HeartBeatValue.class);
   }

   public static ComponentBuilder<?> createWithContext(String name, HeartBeatRegistrar.ContextExtractor<Context> extractor) {
      // Context is a required dependency, so the container supplies it before the extractor is
      // called with it.
      return ComponentBuilder.contributionBuilder(HeartBeatValue.class).add(Dependency.required(Context.class)).factory(container -> {
         return createFromContext(name, extractor, container);
      }).build();
   }

   private static HeartBeatValue createFromContext(String name, HeartBeatRegistrar.ContextExtractor extractor, ComponentContainer container) {
      return HeartBeatValue.create(name, extractor.extract((Context)container.get(Context.class)));
   }

   public interface ContextExtractor<T> {
      String extract(T value);
   }
}
