package com.google.android.gms.ads.initialization;

/** Stand-in for the ads service's initialization callback. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
