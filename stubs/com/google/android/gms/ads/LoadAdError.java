package com.google.android.gms.ads;

/** Stand-in for the ads service's load error; the stand-in ad always loads, so none is made. */
public class LoadAdError {
}
