package cn.telsanor.carassistant.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity.getParent() answers only what setParent gave it, so a tab's
 * activity has no parent. This shadow answers the parent that Activity.attach really set.
 */
@Implements(Activity.class)
public class RealActivityParent extends ShadowActivity {
    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
