/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.galvoria.ui;

public final class Spacer
{
}
