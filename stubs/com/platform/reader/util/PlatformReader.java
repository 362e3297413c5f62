// Stand-in for com.platform.reader.util.PlatformReader, an outside channel ("platform") reader that no
// registry serves (its maker and coordinate are unknown). The channel it reads is stamped into the
// package by the maker's packaging tool, which this build doesn't use: there is none to read, so it
// answers null and the caller falls back to the raw resource "platforms".
package com.platform.reader.util;

import android.content.Context;

public class PlatformReader {

    public static String getPlatform(Context context) {
        return null;
    }
}
