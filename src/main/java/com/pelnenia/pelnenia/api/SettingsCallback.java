package com.pelnenia.pelnenia.api;

/**
 * Gets onComplete on success. Errors arrive through onResult.
 */
public interface SettingsCallback extends BooleanCallback {
    public void onComplete();
}
