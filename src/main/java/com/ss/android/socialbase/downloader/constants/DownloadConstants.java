package com.ss.android.socialbase.downloader.constants;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public interface DownloadConstants {
    String[] entries = { XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", "") };
    String[] primary = { XorStringDecoder.decode("", "") };
    String[] secondary = { XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", "") };
    String[] fallback = { XorStringDecoder.decode("", "") };
}
