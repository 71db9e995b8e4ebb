package com.zenretec.data.http.model;

/** A part of the remote config that the app does not read yet. */
public class CleanRootPath {
}
