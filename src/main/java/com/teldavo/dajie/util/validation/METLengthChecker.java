/*
 * Abstract rule for measuring a character sequence's length as an int.
 */
package com.teldavo.dajie.util.validation;

public abstract class METLengthChecker {
    public abstract int getLength(CharSequence seq);
}
