package com.budiyev.android.codescanner;

/** Stand-in for the code-scanner library's ErrorCallback (not served by any repository). */
public interface ErrorCallback {
    void onError(Throwable thrown);
}
