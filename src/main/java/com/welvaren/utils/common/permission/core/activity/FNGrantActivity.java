/*
 * Forwards every lifecycle and result callback to a PermissionGrantDelegate, which does the actual
 * work; the activity itself holds no logic.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent page that hosts the system permission prompt for the task chain.
 */
public class FNGrantActivity extends Activity {

    /**
     * One delegate per activity instance, created and dropped along with it.
     */
    private final PermissionGrantDelegate delegate = new PermissionGrantDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In every callback super runs before the delegate, and the saved state passed here is the
        // bundle the delegate filled in onSaveInstanceState.
        delegate.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The names and grant codes arrive in matching order and go to the delegate unread.
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }
}
