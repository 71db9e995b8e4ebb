/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.lorvono;

public final class PlaceholderThree2 {
}
