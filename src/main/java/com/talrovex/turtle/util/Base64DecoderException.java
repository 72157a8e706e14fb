/*
 * Checked exception with an optional message; both constructors just delegate to Exception.
 */
package com.talrovex.turtle.util;

public class Base64DecoderException extends Exception {

	public Base64DecoderException() {}

    public Base64DecoderException(String s) {super(s); }
    
}
