/*
 * Callback reporting a bitmap load's success or its failure exception.
 */
package app.bitmap;

public interface BitmapLoadCallback {
   void onFailure(Exception e);

   void onSuccess();
}
