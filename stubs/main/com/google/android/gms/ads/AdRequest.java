// Stand-in for the AdMob AdRequest (a type only).
package com.google.android.gms.ads;

public class AdRequest {
}
