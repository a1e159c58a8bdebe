package com.Nordelix.ArrowHeroMustDie;

import com.android.gs.mi.GsResult;

public interface GsResultCallback {
    public void onResult(GsResult result);
}
