/*
 * Runnable holding the logo scene. Its run method uses two separate try blocks, so a failure in
 * the first setup does not stop the second. The login manager is started however the setup went.
 */
package com.mibetra.brave.scene;

import android.app.ProgressDialog;

import com.mibetra.brave.platform.SdkLoginManager;
import com.downjoy.Downjoy;
import com.galvoria.brave.LoongActivity;

final class SdkInitTask implements Runnable {
    final LogoScene owner;

    SdkInitTask(LogoScene scene) {
        owner = scene;
    }

    // Initializes the third-party SDKs behind a blocking progress dialog, then starts the login flow.
    @Override
    public final void run() {
        LoongActivity activity = LoongActivity.instance;
        SdkLoginManager handler = SdkLoginManager.getInstance();
        // The dialog is indeterminate, and setCancelable(false) keeps the back key from closing it
        // while setup runs.
        ProgressDialog progressDialog = ProgressDialog.show(activity, "", "正在初始化", true);
        progressDialog.setCancelable(false);
        try {
            Downjoy.a(activity, "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1", "YOUR_APP_KEY");
            Downjoy.a().f();
            Downjoy.a().m();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        try {
            com.c.a.b.a_2.b();
            com.c.a.b.a_2.c(LoongActivity.instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog.dismiss();
        // Reached even if either setup block threw, since both catch Exception.
        handler.start();
    }
}
