/*
 * Declares an empty class with no fields or methods.
 */
package com.tortetro.anysdk.util;

public class SnailLocal
{
}
