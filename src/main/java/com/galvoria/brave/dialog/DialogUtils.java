/*
 * Empty final class; Message2 keeps one in its owner field and tests it only for null.
 */
package com.galvoria.brave.dialog;

public final class DialogUtils {
}
