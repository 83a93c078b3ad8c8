/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.galvoria.ui;

public final class Stub {}
