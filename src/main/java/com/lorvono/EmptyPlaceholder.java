package com.lorvono;

/**
 * 用为占位符 和逻辑无关
 */
public final class EmptyPlaceholder {
}
