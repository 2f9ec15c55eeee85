/*
 * Stand-in for loading the engine library: on this host the engine is ShadowNative, so the
 * activity's static initializer (System.loadLibrary("game")) is replaced by an empty one. It also
 * gives removeDialog the platform's rule, which Robolectric's ShadowActivity lacks: the dialog is
 * dismissed, not only forgotten.
 */
package com.jaldenix.phone;

import android.app.Dialog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Cocos2dxActivity.class)
public class ShadowCocos2dxActivity extends ShadowActivity {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
