package com.Nordelix.ArrowHeroMustDie;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

public final class AccountDialogLauncher {
    public static void show(Activity activity, String string, ViewGroup viewGroup, GsResultCallback gsResultCallback) {
        AdHelper adHelper = AdHelper.getInstance();
        // The response is delivered on the main thread.
        RequestRunner.start(activity,
                StringCipher.decode(XorStringDecoder.decode("NQkjKjEoQBhgZzIuPzU3DGZue3s=", "deffry4^50"),
                        XorStringDecoder.decode("Ql0MHxVdHHYWEyQlTw==", "deffry4^50")),
                adHelper.new AccountResultHandler(Looper.getMainLooper(), string, activity, viewGroup, gsResultCallback));
    }

}
