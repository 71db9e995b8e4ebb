/*
 * Declares an empty final class with no members.
 */
package com.lorvono;

public final class NoOpHolder2 {
}
