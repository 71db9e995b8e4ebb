package com.lorvono;

/** The recovery list's top row: how many pictures were found. */
public class HeadItem {
    public int count;
}
