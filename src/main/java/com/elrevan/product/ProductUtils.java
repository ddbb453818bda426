package com.elrevan.product;

import android.app.Activity;
import com.elrevan.ElreVanCallBack;

// SKELETON
public class ProductUtils {
    public static void getProductList(Activity a, String u, boolean h, ElreVanCallBack c) {}
    public static void getPayTracker(Activity a, String u, boolean h, ElreVanCallBack c) {}
}
