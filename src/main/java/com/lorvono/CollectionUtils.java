/*
 * Null-tolerant emptiness checks: null and empty count alike, for collections and for maps.
 */
package com.lorvono;

import java.util.Collection;

public class CollectionUtils {

    /** True for a null list as well as an empty one. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(java.util.Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
