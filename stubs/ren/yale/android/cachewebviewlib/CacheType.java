// Replacement for the web cache library (ren.yale.android.cachewebviewlib), which no registry
// serves: written from the project's calls, with only what it uses.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    /**
     * A stored file is answered without asking the server again.
     */
    FORCE
}
