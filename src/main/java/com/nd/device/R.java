package com.nd.device;

/**
 * 资源文件内部定义类
 */
public final class R {
    private R(){}
}
