package com.lorsania.unobattle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's GPU: Robolectric cannot create a GL surface, so libGDX's check for
 * OpenGL ES 2.0 answers yes instead of reaching the EGL natives.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
