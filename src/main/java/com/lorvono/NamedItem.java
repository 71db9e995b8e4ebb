package com.lorvono;

/**
 * Base for items that expose a display name through getName.
 */
public abstract class NamedItem{
    // 获取 Item 名称
    public abstract String getName();
}
