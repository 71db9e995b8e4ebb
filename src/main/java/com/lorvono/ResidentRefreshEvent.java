package com.lorvono;

/** Asks the home screen to restart the resident notification's service. */
public class ResidentRefreshEvent {
}
