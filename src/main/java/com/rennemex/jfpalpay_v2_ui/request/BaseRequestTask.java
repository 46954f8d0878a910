package com.rennemex.jfpalpay_v2_ui.request;

import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

/**
 * Result of one request. Both methods run on the HTTP client's thread.
 */
public abstract class BaseRequestTask {

    protected abstract void onSuccess(ResponseBuilder builder);

    protected abstract void onFailure(ResponseBuilder builder);

    /**
     * A failed request, a refusal by the server or an unreadable reply.
     */
    void onError(ResponseBuilder builder) {
        onFailure(builder);
    }
}
