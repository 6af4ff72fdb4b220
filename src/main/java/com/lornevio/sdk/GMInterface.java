/*
 * Declares the callback pair that reports payment success data or an error message.
 */
package com.lornevio.sdk;

public class GMInterface {
    public interface GMPayResult {
        void OnSuccess(Object data);
        void OnError(String data);
    }
}
