package com.google.android.gms.ads.initialization;

/** Stand-in for the ads service's initialization status. */
public interface InitializationStatus {
}
