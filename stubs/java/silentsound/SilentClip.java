/*
 * Stand-in for a sound device (stubs/, see the README): a Clip that takes the clip's data and
 * plays it in silence, taking the clip's own time for each pass. It sends START when it begins,
 * STOP when it is stopped or its last pass ends, and OPEN and CLOSE.
 */
package silentsound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * No sound reaches a device: each pass is a timed wait as long as the clip at its frame rate,
 * where a Java Sound clip writes its data to a mixer.
 */
final class SilentClip implements Clip, Runnable {
    private final Line.Info info;
    private final Vector listeners = new Vector();
    private AudioFormat format;
    private byte[] data;
    private int frameLength;
    private boolean open;
    /** The thread of the pass being played, or null while stopped. */
    private Thread player;
    /** Passes still to come after the current one; LOOP_CONTINUOUSLY for no end. */
    private int loops;
    private long position;
    private long passStart;

    SilentClip(Line.Info info) {
        this.info = info;
    }

    public void open(AudioFormat format, byte[] data, int offset, int length) {
        synchronized (this) {
            this.format = format;
            this.data = new byte[length];
            System.arraycopy(data, offset, this.data, 0, length);
            this.frameLength = length / Math.max(1, format.getFrameSize());
            this.position = 0;
            this.open = true;
        }
        this.send(LineEvent.Type.OPEN);
    }

    public void open(AudioInputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        this.open(stream.getFormat(), bytes.toByteArray(), 0, bytes.size());
    }

    public void open() {
        this.open(new AudioFormat(8000f, 16, 1, true, false), new byte[0], 0, 0);
    }

    public void loop(int count) {
        synchronized (this) {
            this.loops = count;
        }
        this.start();
    }

    public void start() {
        synchronized (this) {
            if (!this.open || this.player != null) {
                return;
            }
            this.passStart = System.currentTimeMillis();
            this.player = new Thread(this);
            this.player.start();
        }
        this.send(LineEvent.Type.START);
    }

    public void stop() {
        synchronized (this) {
            if (this.player == null) {
                return;
            }
            this.position = this.framesPlayed();
            this.player = null;
            this.notifyAll();
        }
        this.send(LineEvent.Type.STOP);
    }

    public void close() {
        this.stop();
        synchronized (this) {
            if (!this.open) {
                return;
            }
            this.open = false;
            this.data = null;
        }
        this.send(LineEvent.Type.CLOSE);
    }

    public void run() {
        Thread self = Thread.currentThread();
        synchronized (this) {
            while (this.player == self) {
                long left = (this.frameLength - this.framesPlayed()) * 1000L / Math.max(1, (long) this.format.getFrameRate());
                if (left > 0) {
                    try {
                        this.wait(left);
                    }
                    catch (InterruptedException e) {}
                    continue;
                }
                if (this.loops == 0) {
                    this.position = this.frameLength;
                    this.player = null;
                    break;
                }
                if (this.loops > 0) {
                    this.loops--;
                }
                this.position = 0;
                this.passStart = System.currentTimeMillis();
            }
            if (this.player != null) {
                return;
            }
        }
        this.send(LineEvent.Type.STOP);
    }

    /** Must be called holding this clip's monitor. */
    private long framesPlayed() {
        if (this.player == null) {
            return this.position;
        }
        long played = this.position + (System.currentTimeMillis() - this.passStart) * (long) this.format.getFrameRate() / 1000L;
        return Math.min(played, this.frameLength);
    }

    private void send(LineEvent.Type type) {
        long at;
        synchronized (this) {
            at = this.framesPlayed();
        }
        LineEvent event = new LineEvent(this, type, at);
        Object[] copy = this.listeners.toArray();
        for (int i = 0; i < copy.length; i++) {
            ((LineListener) copy[i]).update(event);
        }
    }

    public synchronized int getFrameLength() {
        return this.frameLength;
    }

    public synchronized long getMicrosecondLength() {
        return this.frameLength * 1000000L / Math.max(1, (long) this.format.getFrameRate());
    }

    public synchronized void setFramePosition(int frames) {
        this.position = Math.max(0, Math.min(frames, this.frameLength));
        this.passStart = System.currentTimeMillis();
    }

    public void setMicrosecondPosition(long microseconds) {
        this.setFramePosition((int) (microseconds * (long) this.format.getFrameRate() / 1000000L));
    }

    /**
     * Loop points other than the whole clip throw here, where Clip accepts any range inside the
     * clip.
     */
    public void setLoopPoints(int start, int end) {
        if (start != 0 || (end != -1 && end != this.frameLength - 1)) {
            throw new IllegalArgumentException("only the whole clip loops");
        }
    }

    public synchronized void drain() {
        while (this.player != null) {
            try {
                this.wait();
            }
            catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Does nothing, where a Java Sound clip's flush drops data that is queued but not yet played.
     */
    public void flush() {
    }

    public synchronized boolean isRunning() {
        return this.player != null;
    }

    public boolean isActive() {
        return this.isRunning();
    }

    public synchronized AudioFormat getFormat() {
        return this.format;
    }

    public synchronized int getBufferSize() {
        return this.data == null ? 0 : this.data.length;
    }

    public int available() {
        return 0;
    }

    public synchronized int getFramePosition() {
        return (int) this.framesPlayed();
    }

    public synchronized long getLongFramePosition() {
        return this.framesPlayed();
    }

    public synchronized long getMicrosecondPosition() {
        return this.framesPlayed() * 1000000L / Math.max(1, (long) this.format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return this.info;
    }

    public synchronized boolean isOpen() {
        return this.open;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
        this.listeners.addElement(listener);
    }

    public void removeLineListener(LineListener listener) {
        this.listeners.removeElement(listener);
    }
}
