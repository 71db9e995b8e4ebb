package com.melrevik.os.download;

/** How a task is run; the log reporter builds tasks only to read them and sets none. */
public class DownloadTaskOptions {
}
