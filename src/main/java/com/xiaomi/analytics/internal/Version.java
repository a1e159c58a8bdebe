/*
 * Parses three-part version strings into major, minor and build numbers and orders them field by
 * field.
 */
package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

public class Version implements Comparable {
    public int build;
    public int major;
    public int minor;

    /**
     * Fields start at 1.0.0 and are parsed in order, so the first failure keeps the fields already
     * set. A two-field string sets major and minor and leaves build at 0, and null leaves 1.0.0.
     */
    public Version(String version) {
        major = 1;
        minor = 0;
        build = 0;
        try {
            String[] nums = version.split(StringHelper.decode("OEs="));
            major = Integer.parseInt(nums[0]);
            minor = Integer.parseInt(nums[1]);
            build = Integer.parseInt(nums[2]);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((Version) another);
    }

    /**
     * null ranks below any version; otherwise the first differing field decides, and only the sign
     * of the result carries meaning.
     */
    public int compareWith(Version another) {
        if (another == null) {
            return 1;
        }
        if (major != another.major) {
            return major - another.major;
        }
        if (minor != another.minor) {
            return minor - another.minor;
        }
        return build - another.build;
    }

    @Override
    public String toString() {
        return major + StringHelper.decode("Sg==") + minor + StringHelper.decode("Sg==") + build;
    }
}
