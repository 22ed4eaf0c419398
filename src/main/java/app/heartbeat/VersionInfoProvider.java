package app.heartbeat;

public final class VersionInfoProvider {
   public static String getVersionOrNull() {
      try {
         String version = kotlin.KotlinVersion.CURRENT.toString();
         return version;
      } catch (NoClassDefFoundError e) {
         // The runtime class is not on the classpath.
         return null;
      }
   }
}
