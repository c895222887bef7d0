package com.ralnodex.h5.webcache;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * The file types an H5 game loads: scripts, data, atlases, images, audio, fonts and binary data.
 */
public class CacheExtensionConfigEx extends CacheExtensionConfig {
    public CacheExtensionConfigEx() {
        addExtension("js", "json", "atlas", "txt", "xml", "css",
                "png", "jpg", "jpeg", "webp", "gif", "ktx",
                "mp3", "ogg", "wav", "m4a",
                "ttf", "otf", "woff", "woff2", "fnt",
                "bin", "sk", "lh", "lm", "lmat", "lani", "ls");
    }
}
