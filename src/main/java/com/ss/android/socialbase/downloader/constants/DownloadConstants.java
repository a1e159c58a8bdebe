package com.ss.android.socialbase.downloader.constants;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public interface DownloadConstants {
    // A chunk is split for an idle worker only when more than this many bytes are left in it.
    long SPLIT_THRESHOLD = 65536L;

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
