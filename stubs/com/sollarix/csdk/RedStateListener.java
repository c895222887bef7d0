// Stand-in for the channel SDK's red-packet listener (com.sollarix.csdk): only what the project
// implements.
package com.sollarix.csdk;

public interface RedStateListener {
    void onRedState(String red);

    void onRedAvailable(int numberOfAvailable);
}
