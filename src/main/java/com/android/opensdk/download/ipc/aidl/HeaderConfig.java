package com.android.opensdk.download.ipc.aidl;

/**
 * The request headers of a download (DownloadConfig holds one; nothing sets it yet).
 */
public class HeaderConfig {
}
