/*
 * Keeps the back image and the code scanner view of a scanner layout so that screen code can reach
 * them without looking up ids.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseScannerBinding extends ViewDataBinding {
    public final ImageView backImage;
    public final CodeScannerView scannerView;

    /**
     * Five views are passed in, but only the back image and the CodeScannerView are kept in
     * fields.
     */
    protected BaseScannerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBarLayout, ImageView backImage, CodeScannerView codeScannerView, LinearLayout textLayot, TextView scanner_view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.scannerView = codeScannerView;
    }

}
