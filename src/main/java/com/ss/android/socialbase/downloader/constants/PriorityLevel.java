/*
 * Three ordered priority levels, from DEFAULT up to HIGHEST.
 */
package com.ss.android.socialbase.downloader.constants;

public enum PriorityLevel {
    DEFAULT,
    HIGH,
    HIGHEST
}
