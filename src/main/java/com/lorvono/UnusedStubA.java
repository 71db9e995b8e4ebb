/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.lorvono;

public final class UnusedStubA {}
