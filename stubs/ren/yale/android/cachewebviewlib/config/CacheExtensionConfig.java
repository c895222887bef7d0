// Replacement for the web cache library (ren.yale.android.cachewebviewlib), which no registry
// serves: written from the project's calls, with only what it uses.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

/**
 * The file extensions, without their dot, whose requests the cache answers.
 */
public class CacheExtensionConfig {
    private final Set<String> _extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String... extensions) {
        for (String extension : extensions) {
            _extensions.add(extension.toLowerCase());
        }
        return this;
    }

    public boolean canCache(String extension) {
        return _extensions.contains(extension.toLowerCase());
    }
}
