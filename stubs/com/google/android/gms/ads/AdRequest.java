package com.google.android.gms.ads;

/** Stand-in for the ads service's request: it carries nothing, as the stand-in ad needs nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
