package com.lorvono;

import java.util.List;
import java.util.Map;

/** A picture scan's result (scan 3) that groups its pictures by group id, as the image viewer pages them. */
public interface ImageGroupProvider {
    Map<Integer, List<ImageItem2>> getImageGroups();
}
