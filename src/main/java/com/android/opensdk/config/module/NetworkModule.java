package com.android.opensdk.config.module;

/**
 * A module the router registers; it serves no rows.
 */
public class NetworkModule extends EmptyModule {
}
