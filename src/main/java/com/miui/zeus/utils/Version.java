/*
 * Version is an immutable three-part version.
 */
package com.miui.zeus.utils;

/**
 * A version number major.minor.build.
 */
public final class Version {
    public final int major;
    public final int minor;
    public final int build;

    public Version(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    @Override
    public String toString() {
        // For example, major 1, minor 0 and build 3 print as "1.0.3".
        return major + "." + minor + "." + build;
    }
}
