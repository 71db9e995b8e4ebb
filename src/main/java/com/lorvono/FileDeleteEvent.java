package com.lorvono;

/** Posted by the image viewer when a picture of a group leaves it (deleted or recovered). */
public class FileDeleteEvent {
    public final String path;

    public FileDeleteEvent(String path) {
        this.path = path;
    }
}
