/*
 * Adds nothing to androidx FileProvider; all behavior comes from the parent.
 */
package com.snail.mobilesdk.core.util;

import androidx.core.content.FileProvider;

public class SnailFileProvider extends FileProvider {
}
