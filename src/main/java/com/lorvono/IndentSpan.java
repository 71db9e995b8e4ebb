/*
 * An immutable React Native text span that carries a single indent value, fixed when it is
 * constructed.
 */
package com.lorvono;

import com.facebook.react.views.text.ReactSpan;

public class IndentSpan implements ReactSpan {

    private final int indent;

    public IndentSpan(int indent) {
        this.indent = indent;
    }

    public int getIndent() {
        return indent;
    }
}
