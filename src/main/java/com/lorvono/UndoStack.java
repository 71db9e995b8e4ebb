package com.lorvono;

import java.util.ArrayDeque;

/** The steps to go back to, last first. */
public class UndoStack<T> extends ArrayDeque<T> {
}
