/*
 * Mutable pair of public title and value strings with no logic.
 */
package com.lorvono;

public class TitledValue {

    public String title;

    public String value;
}
