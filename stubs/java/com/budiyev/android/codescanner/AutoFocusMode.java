package com.budiyev.android.codescanner;

/** Stand-in for the code-scanner library's AutoFocusMode (not served by any repository). */
public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
