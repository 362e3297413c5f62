package com.talvotro.welove.tools.resdownloader;

/**
 * Counters of ResDownloader, for logs and reports.
 */
public class ResDownloaderStats {
    /** Downloads not started because one for the same resource was still running. */
    public static volatile int ignoreCount;
}
