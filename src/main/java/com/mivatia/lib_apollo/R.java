package com.mivatia.lib_apollo;

public final class R {

    private R() {
    }
}
