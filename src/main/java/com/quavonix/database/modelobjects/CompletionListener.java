/*
 * Callback that receives the records an asynchronous JSON import produced.
 */
package com.quavonix.database.modelobjects;

import java.util.List;

public interface CompletionListener {
    public void onComplete(List<Object> elementList);
}
