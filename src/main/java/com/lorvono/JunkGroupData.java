/*
 * Plain data holder that adds a public name and a list of JunkChild items to JunkGroup.
 */
package com.lorvono;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;

public class JunkGroupData extends JunkGroup {
    public String name;
    public ArrayList<JunkChild> children;
}
