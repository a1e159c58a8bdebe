/*
 * Receives grant callbacks for the phone-permission request made by
 * PermissionDialogActivity.requestPhonePermissions. Either overload queues a ShowPermissionTask on
 * the activity's single-thread executor and then finishes the activity.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.permission.PermissionCallback;

// Adapter to handle permission request callback
class PermissionCallbackAdapter extends PermissionCallback {
    final PermissionDialogActivity activity;

    PermissionCallbackAdapter(PermissionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(String permission) {
        XorStringDecoder.decode("BQsCFB0QUHBFVRYIDxUBEFswG2IhJCI5IjF7EHBvNzEnMjc=", "deffry4^50").equals(permission);
        // The task is queued before finish(), so it still runs on the activity's executor after
        // the activity starts closing.
        activity.executor.execute(new ShowPermissionTask());
        activity.finish();
    }

    @Override
    public void onPermissionGranted() {
        activity.executor.execute(new ShowPermissionTask());
        activity.finish();
    }
}
