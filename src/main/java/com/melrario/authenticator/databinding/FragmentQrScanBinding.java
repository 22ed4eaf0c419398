/*
 * Binds the fragment_qr_scan layout, whose FrameLayout root holds the CodeScannerView. Both
 * inflate overloads lead to bind, which finds the scanner view by id and pairs it with the root.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/**
 * View binding of fragment_qr_scan: the QR scanner's camera view.
 */
public final class FragmentQrScanBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final com.budiyev.android.codescanner.CodeScannerView scannerView;

    private FragmentQrScanBinding(android.widget.FrameLayout rootView, com.budiyev.android.codescanner.CodeScannerView scannerView) {
        this.rootView = rootView;
        this.scannerView = scannerView;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is neither attached nor given layout parameters from
     * a container.
     */
    @NonNull
    public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, since addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_qr_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQrScanBinding bind(@NonNull View rootView) {
        // The view passed in must be the layout root: it is cast to FrameLayout, and the scanner
        // is searched for only beneath it.
        com.budiyev.android.codescanner.CodeScannerView scannerView = rootView.findViewById(R.id.scannerView);
        return new FragmentQrScanBinding((android.widget.FrameLayout) rootView, scannerView);
    }
}
