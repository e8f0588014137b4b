/*
 * Requests the permissions in a single system dialog and finishes on the result, whatever the user
 * chose, so the screen has no layout and leaves nothing behind.
 */
package cn.calvera.love;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the permissions named in the "permissions" extra (sent by the push receiver) and
 * closes when the user has answered.
 */
public class PermissionActivity extends Activity {

    private static final int REQ_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // A missing or empty extra finishes the screen at once, without any dialog.
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, because this screen only ever makes the one request.
        finish();
    }
}
