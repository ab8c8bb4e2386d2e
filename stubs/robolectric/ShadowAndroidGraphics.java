// Test-only stand-in for the GL ES 2.0 check of libGDX's Android backend: under Robolectric there
// is no device and no EGL, so the check reports GL ES 2.0 as present and AndroidLauncher starts.
package robolectric;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
