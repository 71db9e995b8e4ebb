package com.lorvono;

/** A field that a form entry holds. */
public class FormField {
}
