package com.galvoria.home;

/**
 * The item the home menu holds in focus (HomeMenu.getFocusItem).
 */
public final class FocusItemHolder {
}
