// Replacement for the account SDK's data manager (com.jolo), which no registry serves: written
// from the project's calls.
package com.jolo.account.ui.datamgr;

/**
 * The caller's end of a data manager: gets each result on the main thread, as handleMessage does.
 */
public interface DataManagerCallBack {
    void onDataBack(int requestCode, int responseCode, int returnCode, Object data);
}
