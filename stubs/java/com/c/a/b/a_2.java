// Stand-in for com.c.a.b.a_2, an unnamed outside SDK called at start and on the Enter game tap.
package com.c.a.b;

import android.app.Activity;

/**
 * The game ignores every result of these calls, so they do nothing here.
 */
public final class a_2 {
    private a_2() {
    }

    public static void b() {
    }

    public static void c(Activity activity) {
    }

    public static void a(Activity activity, String value) {
    }
}
