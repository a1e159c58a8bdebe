/*
 * Base Runnable whose final run() calls the subclass's execute() and catches every Throwable, so
 * no failure escapes to the executing thread. The tag and message are passed through
 * StringUtils.sanitize when the object is constructed.
 */
package com.miui.zeus.utils.task;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.StringUtils;

import java.io.IOException;

public abstract class LoggedRunnable implements Runnable {
    private boolean mTrackException;
    private String mMessage;
    private String mTag;

    protected abstract void execute() throws IOException;

    public LoggedRunnable(String tag, String msg) {
        this(tag, msg, false);
    }

    public LoggedRunnable(String tag, String msg, boolean trackException) {
        mTag = StringUtils.sanitize(tag);
        mMessage = StringUtils.sanitize(msg);
        this.mTrackException = trackException;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            String.format(StringHelper.decode(""), new Object[]{mMessage});
            Logger.prefixTag(mTag);
        }
    }
}
