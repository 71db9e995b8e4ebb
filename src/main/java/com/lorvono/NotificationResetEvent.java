package com.lorvono;

/** Clears the home screen's pending notification code. */
public class NotificationResetEvent {
}
