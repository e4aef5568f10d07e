/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobad.feeds), which no registry serves.
 * RequestParameters: options of a native ad request; no request ever reaches a server, so the
 * options are not kept.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {

    private RequestParameters() {
    }

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
