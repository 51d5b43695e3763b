/*
 * Holds an IPv4 address as four octets and prints it in dotted form.
 */
package com.subao.gamemaster.engine.util;

public class IP {

    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public IP(int first, int second, int third, int fourth) {
        this.a = first;
        this.b = second;
        this.c = third;
        this.d = fourth;
    }

    public IP(int address) {
        this.a = (address) & 255;
        this.b = (address >> 8) & 255;
        this.c = (address >> 16) & 255;
        this.d = (address >> 24) & 255;
    }

    @Override
    public String toString() {
        return String.format("%d.%d.%d.%d", a, b, c, d);
    }
}
