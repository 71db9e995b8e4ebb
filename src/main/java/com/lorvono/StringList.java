/*
 * An ArrayList of strings that refuses duplicates on add, answers "" for out-of-range gets, and
 * extends a comma-joined code chain across all its entries.
 */
package com.lorvono;

import java.util.ArrayList;

/**
 * The kinship calculator's relation chains and answers, each string once. Entry 0 is the chain as
 * entered, codes joined by ","; entries 1 and up are the alternatives that the calculator reduces
 * and names. The first code entered starts entry 1 as a copy of entry 0; each later code is
 * appended to every entry.
 */
public class StringList extends ArrayList<String> {

    public StringList(int capacity) {
        super(capacity);
    }

    public StringList(StringList other) {
        super(other);
    }

    /** "" outside the list, so a list with no names joins to "". */
    @Override
    public String get(int index) {
        // Index −1 or size() gives "" instead of throwing.
        return index < 0 || index >= size() ? "" : super.get(index);
    }

    /** Adds text unless it is there already. */
    @Override
    public boolean add(String text) {
        // The duplicate check scans the whole list, so adding n distinct strings costs O(n²)
        // comparisons.
        return !contains(text) && super.add(text);
    }

    /** Back to the empty chain: entry 0 alone, "". */
    public void reset() {
        clear();
        add("");
    }

    /**
     * E.g. from the reset state [""], appendCode("f") gives ["f"] and then copies it to ["f",
     * "f"]. A following appendCode("m") gives ["f,m", "f,m"].
     */
    public void appendCode(String code) {
        for (int i = 0; i < size(); i++) {
            set(i, get(i).isEmpty() ? code : get(i) + "," + code);
        }
        if (size() == 1) {
            // super.add skips the duplicate check, which is needed because entry 1 starts out
            // equal to entry 0.
            super.add(get(0));
        }
    }
}
