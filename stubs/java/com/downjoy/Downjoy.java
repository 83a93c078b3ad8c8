// Stand-in for the Downjoy SDK (com.downjoy.Downjoy): init, sign-in and payment, which can't be had here.
package com.downjoy;

import android.app.Activity;

/**
 * The SDK's entry: {@link #a(Activity, String, String, String, String)} sets it up once and
 * {@link #a()} returns it. Sign-in answers with the stand-in account below. Billing answers unpaid;
 * only a test's own call to {@link #setPaidForTest} makes it answer paid.
 */
public class Downjoy {
    /** The account the stand-in's sign-in answers with. */
    public static final String MEMBER_ID = "1";
    public static final String TOKEN = "stand-in-token";

    private static Downjoy instance;
    private static boolean paid;

    /** Answers the sign-in. */
    public interface LoginListener {
        void onLoginResult(boolean signedIn, String memberId, String token);
    }

    /** Answers a payment. */
    public interface PayListener {
        void onPayResult(boolean paid, String orderNo);
    }

    private Downjoy() {
    }

    public static Downjoy a(Activity activity, String merchantId, String appId, String serverSeq, String appKey) {
        instance = new Downjoy();
        return instance;
    }

    /** The SDK set up by the call above, or null before it. */
    public static Downjoy a() {
        return instance;
    }

    public void f() {
    }

    public void m() {
    }

    public void login(Activity activity, LoginListener listener) {
        listener.onLoginResult(true, MEMBER_ID, TOKEN);
    }

    /** Asks for a payment of amount yuan for the order; the answer is unpaid unless a test set it. */
    public void a(Activity activity, int amount, String name, String orderNo, PayListener listener) {
        listener.onPayResult(paid, orderNo);
    }

    /** For tests only: the answer that the next payments get. */
    public static void setPaidForTest(boolean answer) {
        paid = answer;
    }
}
