package com.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrevan.init.flags.SplashDialog;
import com.og.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends SdkTestSupport {

    @Test
    public void startReadsManifestAndShowsSplash() {
        assertEquals("elrevan", ElrevanSDK.getInitBean().getChannelId());
        assertNull(ShadowToast.getTextOfLatestToast());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(SplashDialog.splashShowing);
        idleFor(7000);
        assertTrue(!SplashDialog.splashShowing);
        assertNotNull(activity);
    }
}
