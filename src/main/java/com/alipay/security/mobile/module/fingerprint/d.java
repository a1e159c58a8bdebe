/*
 * Converts a response body into the expected result: the bytes are read as a JSON object, its
 * status is checked, then one field is returned as text or decoded into the target type.
 */
package com.alipay.security.mobile.module.fingerprint;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class d extends a {

    public d(Type type, byte[] responseData) {
        super(type, responseData);
    }

    /** Parses the JSON response; a result code other than 1000 makes it fail. */
    @Override
    public final Object a() {
        try {
            String _json = new String(this.b);
            new StringBuilder(StringHelper.decode("")).append(Thread.currentThread().getId())
                .append(StringHelper.decode("")).append(_json);
            JSONObject _jsonObj = new JSONObject(_json);
            // A missing or non-integer status throws a JSONException, which the generic catch
            // reports as code 10.
            int _status = _jsonObj.getInt(StringHelper.decode(""));
            if (_status != 1000) {
                String _msg = _jsonObj.optString(StringHelper.decode(""));
                throw new com.alipay.android.phone.mrpc.core.c(Integer.valueOf(_status), _msg);
            }
            // A String target returns the field text as it is, skipping ValueDecoder.
            if (this.a == String.class) {
                return _jsonObj.optString(StringHelper.decode(""));
            }
            return com.alipay.json.codec.ValueDecoder.parse(_jsonObj.optString(StringHelper.decode("")), this.a);

        } catch (com.alipay.android.phone.mrpc.core.c _e) {
            throw _e;
        } catch (Exception _e) {
            throw new com.alipay.android.phone.mrpc.core.c(Integer.valueOf(10), (new StringBuilder(
                StringHelper.decode(""))).append(new String(
                this.b)).append(StringHelper.decode("")).append(_e).toString());
        }
    }

}
