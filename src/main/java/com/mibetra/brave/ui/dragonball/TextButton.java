package com.mibetra.brave.ui.dragonball;

/**
 * Another name of Button2.
 */
public class TextButton extends Button2 {

    public TextButton(String name, String text) {
        super(name, text);
    }
}
