package com.mibetra.brave.platform;

import com.downjoy.Downjoy;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.ValueStore;

/**
 * The sign-in through the platform SDK, started after the SDKs' init and by the Login button. Its
 * answer is kept in the ValueStore: "third_sdk_login_flag" is 1 once signed in, with
 * "third_sdk_token" and "third_sdk_member_id", which the Enter game button sends as the name and
 * password of 16.1.
 */
public final class SdkLoginManager implements Downjoy.LoginListener {
    private static SdkLoginManager instance;

    private SdkLoginManager() {
    }

    public static synchronized SdkLoginManager getInstance() {
        if (instance == null) {
            instance = new SdkLoginManager();
        }
        return instance;
    }

    /** Opens the SDK's sign-in; nothing happens when the SDK failed to start. */
    public void start() {
        Downjoy sdk = Downjoy.a();
        if (sdk != null) {
            sdk.login(LoongActivity.instance, this);
        }
    }

    @Override
    public void onLoginResult(boolean signedIn, String memberId, String token) {
        if (signedIn) {
            ValueStore.putObject("third_sdk_token", token);
            ValueStore.putObject("third_sdk_member_id", memberId);
            ValueStore.putInt("third_sdk_login_flag", 1);
        } else {
            ValueStore.putInt("third_sdk_login_flag", 0);
            ValueStore.remove("third_sdk_token");
            ValueStore.remove("third_sdk_member_id");
        }
    }
}
