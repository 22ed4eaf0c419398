/*
 * Answers a version request with the six ASCII bytes of U2F_V2. start runs the prepare hook, then
 * sendResponse moves through ANSWERING and DONE, firing the callback's onStart, onResponse and
 * onComplete, so a callback must be set before start.
 */
package fido.u2f;

import java.nio.charset.StandardCharsets;

public class U2fVersionCommand extends CtapCommand {

    private byte[] versionBytes;

    private byte[] encodeVersion(){
        return new String("U2F_V2").getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public void cancel() {
        this.setState(CommandState.DONE);
    }

    @Override
    public void setState(CommandState commandState) {
        this.state = commandState;

        if(commandState.equals(CommandState.ANSWERING)) {
            this.callback.onStart();
        }else if (commandState.equals(CommandState.DONE)) {
            // onFinish and prepare are empty hooks for subclasses; cancel reaches DONE directly,
            // without sending a response.
            this.onFinish();
            this.callback.onComplete();
        }
    }

    protected void prepare(){
    }

    @Override
    public void start(){

        this.prepare();
        this.setState(CommandState.PROCESSING);

        //immediately send response
        this.sendResponse(this.getVersionBytes());
    }

    protected byte[] getVersionBytes() {
        versionBytes = encodeVersion();
        return versionBytes;
    }

    protected void onFinish(){
    }
}
