// Replacement for the web cache library (ren.yale.android.cachewebviewlib), which no registry
// serves: written from the project's calls, with only what it uses.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.InputStream;

/**
 * The shared interceptor; until init, requests are left to the WebView and nothing is cached.
 */
public class WebViewCacheInterceptorInst {
    private static WebViewCacheInterceptorInst _instance;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (_instance == null) _instance = new WebViewCacheInterceptorInst();
        return _instance;
    }

    private WebViewCacheInterceptor _interceptor;

    public void init(WebViewCacheInterceptor.Builder builder) {
        _interceptor = builder.build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return _interceptor == null ? null : _interceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return _interceptor == null ? null : _interceptor.interceptRequest(url);
    }

    public InputStream getCacheFile(String url) {
        return _interceptor == null ? null : _interceptor.getCacheFile(url);
    }

    public void clearCache() {
        if (_interceptor != null) _interceptor.clearCache();
    }

    public void purgeCache(String[] keepKeys) {
        if (_interceptor != null) _interceptor.purgeCache(keepKeys);
    }

    public void delCacheFile(String url) {
        if (_interceptor != null) _interceptor.delCacheFile(url);
    }
}
