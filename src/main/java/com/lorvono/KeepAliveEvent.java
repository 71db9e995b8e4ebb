package com.lorvono;

/** The keep-alive heartbeat, posted every ten minutes by KeepAliveHelper. */
public class KeepAliveEvent {
}
