// Replacement for the account SDK's data manager (com.jolo), which no registry serves: written
// from the project's calls.
package com.jolo.account.ui.datamgr;

import android.os.Handler;
import android.os.Looper;

import com.jolo.account.net.AbstractNetSource;

/**
 * Brings the results of its net sources to the main thread, first to handleMessage, then to the
 * caller's callback.
 */
public abstract class AbstractDataManager {
    private final DataManagerCallBack dataManagerCallBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AbstractDataManager(DataManagerCallBack dataManagerCallBack) {
        this.dataManagerCallBack = dataManagerCallBack;
    }

    protected abstract void handleMessage(int requestCode, int responseCode, int returnCode, Object data);

    /**
     * The listener that a subclass gives its net source.
     */
    public class DataManagerListener<T> implements AbstractNetSource.NetSourceListener<T> {
        @Override
        public void onResult(int requestCode, int responseCode, int returnCode, Object data) {
            mainHandler.post(() -> {
                handleMessage(requestCode, responseCode, returnCode, data);
                if (dataManagerCallBack != null) {
                    dataManagerCallBack.onDataBack(requestCode, responseCode, returnCode, data);
                }
            });
        }
    }
}
