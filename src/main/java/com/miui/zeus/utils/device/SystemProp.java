/*
 * Reads a system property by calling, through reflection, a static two-String method on a class
 * named at runtime, passing the key and a default.
 */
package com.miui.zeus.utils.device;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;

public final class SystemProp {
    public static String get(String property) {
        return get(property, "");
    }

    public static String get(String property, String def) {
        try {
            return (String) Class.forName(StringHelper.decode("")).getMethod(StringHelper.decode(""), new Class[]{String.class, String.class}).invoke(null, new Object[]{property, def});
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method, is logged and the
            // caller's default is returned.
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return def;
        }
    }
}
