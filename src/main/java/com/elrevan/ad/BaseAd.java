package com.elrevan.ad;

import android.app.Activity;

// SKELETON
public class BaseAd {
    public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {}
}
