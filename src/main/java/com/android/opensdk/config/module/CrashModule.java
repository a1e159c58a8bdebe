package com.android.opensdk.config.module;

/**
 * A module the router registers; it serves no rows.
 */
public class CrashModule extends EmptyModule {
}
