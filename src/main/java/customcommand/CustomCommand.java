/*
 * Holds the request bytes, the callback and the consent prompt that one vendor-channel command
 * works with. The setters return the same object so a caller can chain them before calling start,
 * and each subclass defines start and cancel.
 */
package customcommand;

import customtask.CustomCallback;

import fido.consent.ConsentController;

/**
 * A command of the vendor channel (0xC0).
 */
public abstract class CustomCommand {
    protected byte[] request;
    protected CustomCallback callback;
    protected ConsentController consentPrompt;

    public CustomCommand setRequest(byte[] request) {
        this.request = request;
        return this;
    }

    public CustomCommand setCallback(CustomCallback callback) {
        this.callback = callback;
        return this;
    }

    public CustomCommand setConsentPrompt(ConsentController consentPrompt) {
        this.consentPrompt = consentPrompt;
        return this;
    }

    public abstract void start();

    public abstract void cancel();
}
