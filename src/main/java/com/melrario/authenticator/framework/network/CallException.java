/*
 * IOException describing a failed network call by status code, response message and raw body, with
 * the body also available as JsonBody and with value-style equality over those three fields.
 */
package com.melrario.authenticator.framework.network;

import java.io.IOException;
import java.util.Objects;

import json.JsonBody;

import kotlin.jvm.internal.Intrinsics;

public final class CallException extends IOException {
    private int code;
    private String responseBody;
    private String responseMessage;

    public CallException(int code, String responseMessage, String responseBody) {
        super("Error code: " + code + ", message: " + responseMessage + ", body: " + responseBody);
        this.code = code;
        this.responseMessage = responseMessage;
        this.responseBody = responseBody;
    }

    /**
     * The three body getters all return the same stored responseBody.
     */
    public final String getResponseBody() {
        return this.responseBody;
    }

    public final String getBody() {
        return this.responseBody;
    }

    public final String getErrorBody() {
        return this.responseBody;
    }

    /**
     * A new JsonBody is built from the raw body on each call.
     */
    public final JsonBody getResponseBodyAsJson() {
        return new JsonBody(this.responseBody);
    }

    public final int getCode() {
        return this.code;
    }

    public String toString() {
        return "Error code: " + this.code + ", message: " + this.responseMessage + ", body: " + this.responseBody;
    }

    /**
     * Equality uses only code, message and body, so two exceptions thrown at different places with
     * equal fields compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallException)) {
            return false;
        }
        CallException callException = (CallException) obj;
        if (this.code != callException.code) {
            return false;
        }
        return Intrinsics.areEqual(this.responseMessage, callException.responseMessage) && Intrinsics.areEqual(this.responseBody, callException.responseBody);
    }

    public int hashCode() {
        // Same fields as equals, combined with factor 31, and null fields hash to 0; e.g. code 404
        // with null message and body gives (404*31+0)*31+0 = 388244.
        return (((this.code * 31) + Objects.hashCode(this.responseMessage)) * 31) + Objects.hashCode(this.responseBody);
    }
}
