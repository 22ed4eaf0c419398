package app.heartbeat;

public final class VersionInfoProvider {
   public static String getVersionOrNull() {
      try {
         return kotlin.KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         // The runtime class is not on the classpath.
         return null;
      }
   }
}
