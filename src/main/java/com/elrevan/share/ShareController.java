package com.elrevan.share;

import android.app.Activity;

// SKELETON
public class ShareController {
    public static void share(Activity a, ShareDestination d, ShareEntry e, ShareListener l) {}
}
