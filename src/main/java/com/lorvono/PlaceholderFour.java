/*
 * Empty final class with no members, state or behavior.
 */
package com.lorvono;

public final class PlaceholderFour {
}
