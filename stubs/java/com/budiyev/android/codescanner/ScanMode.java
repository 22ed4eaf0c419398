package com.budiyev.android.codescanner;

/** Stand-in for the code-scanner library's ScanMode (not served by any repository). */
public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
