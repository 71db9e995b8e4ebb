/*
 * Collects FormEntry objects for a named form in the order they are added. After seal() is called,
 * any further add throws, and there is no way to unseal.
 */
package com.lorvono;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects form entries in insertion order until sealed. Duplicate fields are accepted.
 */
public class FormBuilder {
    private String name;
    private List<FormEntry> entries;
    private boolean sealed;

    public FormBuilder(String name) {
        this.name = name;
        this.entries = new ArrayList<FormEntry>();
    }

    public FormEntry addEntry(FormField field) {
        // Uses "=" as the separator.
        return addEntryWithSeparator(field, "=");
    }

    /**
     * Once sealed, this throws IllegalStateException with the form name in the message. Otherwise
     * it appends the new entry and returns that same object to the caller.
     */
    public FormEntry addEntryWithSeparator(FormField field, String separator) {
        if (sealed) {
            throw new IllegalStateException("form " + name + " is sealed");
        }
        FormEntry bodyEntry = new FormEntry(field, separator);
        entries.add(bodyEntry);
        return bodyEntry;
    }

    public void seal() {
        sealed = true;
    }
}
