/*
 * Empty final class; its private constructor blocks any outside instantiation.
 */
package com.lorvono;

public final class PlaceholderSeven {
  private PlaceholderSeven() {}
}
