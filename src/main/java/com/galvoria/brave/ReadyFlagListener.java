package com.galvoria.brave;

import com.mibetra.brave.core.request.callback.ResponseCallback;
import com.mibetra.brave.core.request.model.Request;
import com.mibetra.brave.core.response.Response;

/**
 * Marks the owning request ready once any response arrives.
 */
final class ReadyFlagListener implements ResponseCallback {
    private final Request owner;

    ReadyFlagListener(Request owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Response event) {
        // Set for every response; the response content is never inspected.
        owner.ready = true;
    }
}
