/*
 * Callback that receives the requested test-mode flag on every setTestEnabled call, whether or not
 * the flag changed.
 */
package de.pelridex.dasfest.tracking.testmode;

public interface TestModeListener {

    void onTestModeChanged(boolean status);

}
