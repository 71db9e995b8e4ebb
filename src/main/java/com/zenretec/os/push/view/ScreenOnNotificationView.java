package com.zenretec.os.push.view;

/** A notification view that the app keeps while the screen is on (the resident notification's base contract). */
public interface ScreenOnNotificationView {
}
