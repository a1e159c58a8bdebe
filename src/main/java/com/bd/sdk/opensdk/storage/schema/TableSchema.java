package com.bd.sdk.opensdk.storage.schema;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

/**
 * The third table of the SDK's database; its SQL text is hidden like the other tables'.
 */
public class TableSchema {

    public static String buildCreateSql() {
        return XorStringDecoder.decode("", "");
    }
}
