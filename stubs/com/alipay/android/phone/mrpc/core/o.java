package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the RPC client (outside code; host: the Alipay RPC gateway). Its service proxies have no gateway to
 * call, so every call fails with c, the way the client reports a server it can't reach.
 */
public class o extends ad {
    /* the code the client gives a call that could not reach the server */
    public static final int NETWORK_ERROR = 2;

    public o(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, final e config) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("toString") ? service.getName()
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : (Object) (proxy == args[0]);
                        }
                        throw new c(NETWORK_ERROR, "no RPC gateway: " + service.getName() + "." + method.getName());
                    }
                }));
    }
}
