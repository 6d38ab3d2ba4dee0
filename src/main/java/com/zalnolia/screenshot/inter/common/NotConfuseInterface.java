package com.zalnolia.screenshot.inter.common;

/**
 * 标记不参与混淆的类
 */
public interface NotConfuseInterface {
}
