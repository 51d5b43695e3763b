/*
 * Subclass with no added behaviour; it runs LogoActivity's launch logic unchanged.
 */
package com.tortetro;

import android.os.Bundle;

public class MainActivity extends LogoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
