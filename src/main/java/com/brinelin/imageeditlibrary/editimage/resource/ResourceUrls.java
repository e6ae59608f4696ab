package com.brinelin.imageeditlibrary.editimage.resource;

import com.base.common.util.StringDecoder;

/**
 * 资源URL管理类
 * 用于管理所有资源的下载地址
 */
public final class ResourceUrls {
    // Base URL for all resources
    public static final String BASE_URL = StringDecoder.decode("g4nvYhFcqIhm8fRYcIYKUYnkepYo/83tjkI77x/xrso0ewuq4xGlp6OHiAJl4guz");
    
    // URLs are built dynamically from BASE_URL in each resource class
}
