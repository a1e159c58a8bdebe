/*
 * Wraps an activity and a class loader and relays lifecycle, input and window callbacks to the
 * activity by reflection. Every method loads the activity's class by its canonical name through
 * the stored loader. It then looks up a public method by a decoded name and exact parameter types,
 * and invokes that method on the stored activity. Nothing is cached, so each call repeats the
 * class load and the method lookup. Lookup failures surface as the checked exceptions each method
 * declares, and an exception thrown by the target itself arrives wrapped in
 * InvocationTargetException.
 */
package com.xiaomi.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.lang.reflect.InvocationTargetException;

// Forwards each call through reflection, looking the method up on the activity's class as loaded by the given class loader.
public class ActivityDelegate {
    /**
     * Receiver of every forwarded call; it is set only in the constructor and is never null
     * afterwards.
     */
    private Activity activity;
    /**
     * Loader used on every call to resolve the activity's class. The class it returns must be the
     * activity's own class or a supertype of it, or Method.invoke rejects the stored activity with
     * IllegalArgumentException.
     */
    private ClassLoader classLoader;

    public ActivityDelegate(Activity activity, ClassLoader classLoader) {
        // Every method dereferences both fields, so rejecting null here turns a later
        // NullPointerException into an immediate IllegalArgumentException.
        if (activity == null || classLoader == null) {
            throw new IllegalArgumentException(StringHelper.decode(""));
        }
        this.activity = activity;
        this.classLoader = classLoader;
    }

    public void setActivity(Activity activity) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The argument is the given activity and the stored activity stays the receiver. The
        // lookup uses the exact parameter type Activity, so a method declared with a subclass
        // parameter would not match.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Activity.class}).invoke(this.activity, new Object[]{activity});
    }

    public void finish() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // This works for top-level activity classes. For a nested class, the canonical name uses
        // dots, for example a.B.C, while ClassLoader.loadClass expects the binary name a.B$C, so
        // the class would not be found. Zero-argument lookups pass an empty Class array and an
        // empty argument array.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Primitive ints are boxed with Integer.valueOf and matched against Integer.TYPE, so the
        // target must declare int parameters, not Integer. The Intent may be null and is passed
        // through unchanged.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).invoke(this.activity, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
    }

    public void onBackPressed() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onCreate(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // savedInstanceState may be null, for example on a first creation. It is passed as a null
        // argument, which invoke accepts for a reference parameter.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Bundle.class}).invoke(this.activity, new Object[]{savedInstanceState});
    }

    public void onDestroy() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result comes back boxed from invoke. The cast and unboxing require the target method
        // to be declared as returning boolean.
        return ((Boolean) this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Integer.TYPE, KeyEvent.class}).invoke(this.activity, new Object[]{Integer.valueOf(keyCode), event})).booleanValue();
    }

    public void onNewIntent(Intent intent) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Intent.class}).invoke(this.activity, new Object[]{intent});
    }

    public void onPause() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onRestart() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Bundle.class}).invoke(this.activity, new Object[]{savedInstanceState});
    }

    public void onResume() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onSaveInstanceState(Bundle outState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The same Bundle object is passed, so anything the target writes into it is visible to
        // the caller afterwards.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Bundle.class}).invoke(this.activity, new Object[]{outState});
    }

    public void onStart() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public void onStop() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[0]).invoke(this.activity, new Object[0]);
    }

    public boolean onTouchEvent(MotionEvent ev) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The MotionEvent is forwarded as is, and the boxed result is cast to Boolean and unboxed,
        // as in onKeyUp.
        return ((Boolean) this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{MotionEvent.class}).invoke(this.activity, new Object[]{ev})).booleanValue();
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{WindowManager.LayoutParams.class}).invoke(this.activity, new Object[]{params});
    }

    public void onWindowFocusChanged(boolean hasFocus) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // hasFocus is boxed and matched against Boolean.TYPE, the primitive boolean class, so a
        // target declaring a Boolean parameter would not be found.
        this.classLoader.loadClass(this.activity.getClass().getCanonicalName()).getMethod(StringHelper.decode(""), new Class[]{Boolean.TYPE}).invoke(this.activity, new Object[]{Boolean.valueOf(hasFocus)});
    }
}
