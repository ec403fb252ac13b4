package com.kotlin.core;

public final class R {
    private R() { }
}
