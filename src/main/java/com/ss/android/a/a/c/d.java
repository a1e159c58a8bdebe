package com.ss.android.a.a.c;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class d {

    private final String c;
    private final String b;
    private String a;
    private final boolean d;
    private final long e;
    private final String f;
    private final long g;
    private final JSONObject h;
    private final List<String> i;
    private final int j;
    private final Object k;

    d(final a builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        e = builder.e;
        f = builder.f;
        g = builder.g;
        h = builder.h;
        i = builder.j;
        j = builder.k;
        k = builder.l;
    }

    public String a() {
        return b;
    }

    public String b() {
        return c;
    }

    public JSONObject c() {
        return h;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("", "")).append(a
        ).append(XorStringDecoder.decode("", "")).append(b
        ).append(XorStringDecoder.decode("", "")).append(c
        ).append(XorStringDecoder.decode("", "")).append(d
        ).append(XorStringDecoder.decode("", "")).append(e
        ).append(XorStringDecoder.decode("", "")).append(f
        ).append(XorStringDecoder.decode("", "")).append(g
        ).append(XorStringDecoder.decode("", "")).append(h
        ).append(XorStringDecoder.decode("", "")).append(null != i ? i.toString() : ""
        ).append(XorStringDecoder.decode("", "")).append(j
        ).append(XorStringDecoder.decode("", "")).append(null != k ? k.toString() : "");
        return sb.toString();
    }

    public static class a {
        private Map<String, Object> i;
        private String a;
        private String b;
        private String c;
        private long e;
        private boolean d = false;
        private String f;
        private long g;
        private JSONObject h;
        private List<String> j;
        private int k;
        private Object l;

        public a a(
                final int k) {
            this.k = k;
            return this;
        }

        public a a(final long e) {
            this.e = e;
            return this;
        }

        public a a(final Object l) {
            this.l = l;
            return this;
        }

        public a a(final String a) {
            this.a = a;
            return this;
        }

        public a a(
                final List<String> j) {
            this.j = j;
            return this;
        }

        public a a(final JSONObject h) {
            this.h = h;
            return this;
        }

        public a a(final boolean d) {
            this.d = d;
            return this;
        }

        public d a() {
            if (TextUtils.isEmpty(a)) {
                a = XorStringDecoder.decode("", "");
            }
            JSONObject result;
            result = new JSONObject();
            if (this.h == null) {
                this.h = new JSONObject();
            }
            try {
                if (this.i != null && !this.i.isEmpty()) {
                    for (Map.Entry<String, Object> entry : this.i.entrySet()) {
                        if (!this.h.has(entry.getKey())) {
                            this.h.putOpt(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (d) {
                    result.put(XorStringDecoder.decode("", ""), this.h.toString());
                    if (!result.has(XorStringDecoder.decode("", "")) && !TextUtils.isEmpty(this.f)) {
                        result.put(XorStringDecoder.decode("", ""), this.f);
                    }
                    result.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                } else {
                    result.put(XorStringDecoder.decode("", ""), this.h);
                }
                this.h = result;
            } catch (Exception e) {
            }
            return new d(this);
        }

        public a b(final long g) {
            this.g = g;
            return this;
        }

        public a b(final String b) {
            this.b = b;
            return this;
        }

        public a c(final String c) {
            this.c = c;
            return this;
        }

        public a d(
                final String f) {
            this.f = f;
            return this;
        }
    }
}
