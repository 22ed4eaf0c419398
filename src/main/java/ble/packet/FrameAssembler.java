/*
 * Handles both directions of FIDO BLE framing. receive collects incoming fragments into one
 * payload, using command, expectedLength and nextSeq as the state of the frame in progress.
 * getCommand and getPayload read the result once receive returns true. splitBundle builds the
 * outgoing fragments, which getPackets then returns. reset clears both directions, so an incoming
 * initial fragment also throws away packets that are waiting to be sent.
 */
package ble.packet;

import com.melrario.authenticator.bluetoothle.peripheral.exception.BluetoothException;
import com.melrario.authenticator.bluetoothle.peripheral.exception.FrameException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the fragments of a FIDO BLE frame (initial fragment CMD | HLEN | LLEN | DATA, then
 * continuation fragments SEQ | DATA) and splits a frame into fragments of at most chunkSize bytes.
 */
public class FrameAssembler {
    /**
     * chunkSize is the maximum size of a fragment including its header; splitBundle requires at
     * least 4.
     */
    private final int chunkSize;
    private byte command;
    /**
     * A value of -1 means no frame is in progress; receive rejects continuations while it holds.
     */
    private int expectedLength = -1;
    private int nextSeq;
    private ByteArrayOutputStream payload = new ByteArrayOutputStream();
    private List<Packet> packets = new ArrayList<>();

    public FrameAssembler(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Takes one fragment; true once the whole frame has arrived.
     */
    public boolean receive(byte[] fragment) throws BluetoothException {
        if (fragment == null || fragment.length == 0) {
            throw new FrameException("Empty fragment", FrameException.ERR_INVALID_LEN);
        }
        // The high bit marks an initial fragment: its first byte is the command, while sequence
        // numbers stay within 0 to 127.
        if ((fragment[0] & 0x80) != 0) {
            if (fragment.length < 3) {
                throw new FrameException("Initial fragment too short", FrameException.ERR_INVALID_LEN);
            }
            // A new initial fragment always restarts the frame and drops any partial payload.
            reset();
            command = fragment[0];
            // The length is big-endian; for example, bytes 0x01 0x02 give 258.
            expectedLength = ((fragment[1] & 0xFF) << 8) | (fragment[2] & 0xFF);
            payload.write(fragment, 3, fragment.length - 3);
        } else {
            if (expectedLength < 0) {
                throw new FrameException("Continuation without an initial fragment", FrameException.ERR_INVALID_SEQ);
            }
            if ((fragment[0] & 0xFF) != nextSeq) {
                // State is cleared before the throw, so only a fresh initial fragment can start
                // the next frame.
                reset();
                throw new FrameException("Unexpected sequence number", FrameException.ERR_INVALID_SEQ);
            }
            // The sequence wraps from 127 back to 0.
            nextSeq = (nextSeq + 1) & 0x7F;
            payload.write(fragment, 1, fragment.length - 1);
        }
        if (payload.size() > expectedLength) {
            reset();
            throw new FrameException("Frame longer than announced", FrameException.ERR_INVALID_LEN);
        }
        // A frame announcing length 0 is complete as soon as its 3-byte initial fragment arrives.
        return payload.size() == expectedLength;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload.toByteArray();
    }

    public void reset() {
        command = 0;
        expectedLength = -1;
        nextSeq = 0;
        payload.reset();
        packets = new ArrayList<>();
    }

    /**
     * Splits the frame cmd | len | data into packets; getPackets returns them.
     */
    public void splitBundle(byte cmd, byte[] data) throws BluetoothException {
        if (data == null) {
            data = new byte[0];
        }
        // 0xFFFF is the most that the two length bytes can carry. A chunkSize of at least 4 leaves
        // room for one or more data bytes in every fragment, so the loop always advances.
        if (data.length > 0xFFFF || chunkSize < 4) {
            throw new FrameException("Frame does not fit", FrameException.ERR_INVALID_LEN);
        }
        List<Packet> list = new ArrayList<>();
        // With chunkSize 20 and 50 data bytes, the initial fragment takes 17 bytes, then
        // continuation 0 takes 19 and continuation 1 takes 14.
        int first = Math.min(data.length, chunkSize - 3);
        byte[] initial = new byte[3 + first];
        initial[0] = cmd;
        initial[1] = (byte) (data.length >> 8);
        initial[2] = (byte) data.length;
        System.arraycopy(data, 0, initial, 3, first);
        list.add(new Packet(initial));
        int offset = first;
        int seq = 0;
        while (offset < data.length) {
            int size = Math.min(data.length - offset, chunkSize - 1);
            byte[] continuation = new byte[1 + size];
            // Masking matches the wrap in receive, so a frame with more than 128 continuations
            // restarts at 0.
            continuation[0] = (byte) (seq & 0x7F);
            System.arraycopy(data, offset, continuation, 1, size);
            list.add(new Packet(continuation));
            offset += size;
            seq++;
        }
        // The list is replaced only after a successful split; a throw above leaves the previous
        // packets in place.
        packets = list;
    }

    public List<Packet> getPackets() {
        return packets;
    }
}
