package com.lorvono;

/** One entry of a form: its field and the separator between the field's name and its value. */
public class FormEntry {
    private final FormField field;
    private final String separator;

    public FormEntry(FormField field, String separator) {
        this.field = field;
        this.separator = separator;
    }
}
