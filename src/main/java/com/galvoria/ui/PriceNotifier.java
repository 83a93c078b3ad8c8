package com.galvoria.ui;

/**
 * A handle a script asks for with the payment natives (native 740) and keeps as an object; it
 * carries no state.
 */
public final class PriceNotifier {
}
