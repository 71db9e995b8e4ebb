package com.lorvono;

/** Posted when a clean has ended. */
public class CleanOverEvent {
}
