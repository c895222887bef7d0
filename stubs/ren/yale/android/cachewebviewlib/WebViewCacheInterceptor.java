// Replacement for the web cache library (ren.yale.android.cachewebviewlib), which no registry
// serves: written from the project's calls, with only what it uses.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers the WebView's GET requests for the cached file types, by URL path: from the assets
 * folder when the file is packaged there, else from the cache folder when it was stored, else it
 * downloads the file, stores it and answers from it. Any other request returns null, so the
 * WebView loads it itself.
 * <p>
 * The cache folder holds the complete downloaded files, by URL path; the dynamic cache folder holds
 * the downloads in progress, each moved into the cache folder once whole.
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCache";

    public static class Builder {
        private final Context _context;
        private File _cachePath;
        private File _dynamicCachePath;
        private String _assetsDir;
        private long _cacheSize;
        private int _connectTimeoutSecond;
        private int _readTimeoutSecond;
        private CacheType _cacheType;
        private CacheExtensionConfig _cacheExtensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            _context = context;
            _cachePath = new File(context.getCacheDir(), "cache_path");
            _dynamicCachePath = new File(context.getCacheDir(), "dynamic_cache_path");
        }

        public Builder setCachePath(File cachePath) {
            _cachePath = cachePath;
            return this;
        }

        public Builder setDynamicCachePath(File dynamicCachePath) {
            _dynamicCachePath = dynamicCachePath;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            _assetsDir = assetsDir;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            _cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            _connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(int readTimeoutSecond) {
            _readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            _cacheType = cacheType;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            _cacheExtensionConfig = cacheExtensionConfig;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }

    private final Builder _config;

    private WebViewCacheInterceptor(Builder config) {
        _config = config;
        _config._cachePath.mkdirs();
        _config._dynamicCachePath.mkdirs();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        String path = pathOf(url);
        String extension = path.substring(path.lastIndexOf('/') + 1);
        extension = extension.contains(".") ? extension.substring(extension.lastIndexOf('.') + 1) : "";
        if (!_config._cacheExtensionConfig.canCache(extension)) {
            return null;
        }
        InputStream data = openAsset(path);
        // FORCE answers a stored file as it is; without it, the file is fetched again.
        if (data == null && _config._cacheType == CacheType.FORCE) {
            data = getCacheFile(path);
        }
        if (data == null) {
            data = download(url, path);
        }
        if (data == null) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, null, data);
    }

    /**
     * The stored download of a URL or path, or null.
     */
    public InputStream getCacheFile(String url) {
        try {
            return new FileInputStream(new File(_config._cachePath, pathOf(url)));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void delCacheFile(String url) {
        new File(_config._cachePath, pathOf(url)).delete();
    }

    public void clearCache() {
        for (File file : listFiles(_config._cachePath)) {
            file.delete();
        }
        for (File file : listFiles(_config._dynamicCachePath)) {
            file.delete();
        }
    }

    /**
     * Keeps the stored files whose path ends with one of the keys and deletes the rest.
     */
    public void purgeCache(String[] keepKeys) {
        String root = _config._cachePath.getAbsolutePath() + File.separator;
        for (File file : listFiles(_config._cachePath)) {
            String path = file.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
            boolean keep = false;
            for (String key : keepKeys) {
                if (path.endsWith(key)) {
                    keep = true;
                    break;
                }
            }
            if (!keep) {
                file.delete();
            }
        }
    }

    private InputStream openAsset(String path) {
        if (_config._assetsDir == null) {
            return null;
        }
        try {
            return _config._context.getAssets().open(_config._assetsDir + "/" + path);
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream download(String url, String path) {
        File file = new File(_config._cachePath, path);
        File part = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(_config._connectTimeoutSecond * 1000);
            connection.setReadTimeout(_config._readTimeoutSecond * 1000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                part = File.createTempFile("download", ".part", _config._dynamicCachePath);
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                connection.disconnect();
            }
            file.getParentFile().mkdirs();
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            trimToSize();
            return new FileInputStream(file);
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
            if (part != null) {
                part.delete();
            }
            return null;
        }
    }

    /**
     * Deletes the oldest stored files until the cache fits its size.
     */
    private void trimToSize() {
        List<File> files = listFiles(_config._cachePath);
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        files.sort(Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= _config._cacheSize) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    private static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The path of a URL, or of a path, without leading slash, query and fragment.
     */
    private static String pathOf(String url) {
        String path = url.split("[?#]", 2)[0];
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        return path.replaceAll("^/+", "");
    }
}
