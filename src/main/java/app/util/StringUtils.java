/*
 * Case-insensitive substring check; a null argument throws rather than returning false.
 */
package app.util;

public class StringUtils {
  public static boolean containsIgnoreCase(String haystack, String needle) {

    return haystack.toLowerCase().contains(needle.toLowerCase());
  }
}
