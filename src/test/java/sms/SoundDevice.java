/*
 * getMixer answers every call with a proxy Mixer whose getLine hands out a new proxy Clip on each
 * call. A clip's open reads its whole stream once to fix its length in frames and microseconds.
 * start then puts one task on the shared timer that sends STOP to the listeners after that length,
 * and stop or close cancels it. proxy() answers Object's methods and turns any null given for a
 * primitive return into false or zero.
 */
package sms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the phone's loudspeaker, for test machines without a sound device: a Java Sound
 * mixer (under MicroEmulator's WAV player) whose clips play in silence, last as long as their
 * sound and then report their end (STOP) as a real clip does. Registered in
 * src/test/resources/META-INF/services.
 */
public class SoundDevice extends MixerProvider {
    /**
     * The empty body is needed because Mixer.Info's constructor is protected; getMixer compares
     * against this one instance by identity.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Silent", "mSearch tests", "Clips that play in silence", "1") {
    };
    /**
     * A daemon thread, so pending STOP tasks never keep the test JVM alive; every clip's events
     * run on this one thread.
     */
    private static final Timer TIMER = new Timer("silent clips", true);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        // Null means the default mixer, so both null and INFO are accepted.
        if (info != null && info != INFO) {
            throw new IllegalArgumentException(String.valueOf(info));
        }
        return (Mixer) proxy(Mixer.class, (self, m, a) -> {
            switch (m.getName()) {
            case "getMixerInfo":
                return INFO;
            case "isLineSupported":
                // Only Clip lines are supported, so the WAV player asks this mixer for clips
                // alone.
                return ((Line.Info) a[0]).getLineClass() == Clip.class;
            case "getMaxLines":
                return AudioSystem.NOT_SPECIFIED;
            case "getLine":
                // The requested Line.Info is not checked; each call gets a clip with state of its
                // own.
                return clip();
            default:
                return null;
            }
        });
    }

    private static Clip clip() {
        final Vector<LineListener> listeners = new Vector<LineListener>();
        final long[] length = new long[2]; // frames, microseconds
        final TimerTask[] playing = new TimerTask[1];
        return (Clip) proxy(Clip.class, new InvocationHandler() {
            public Object invoke(final Object self, Method m, Object[] a) throws Exception {
                switch (m.getName()) {
                case "open":
                    // Only the one-argument open(AudioInputStream) sets the length; any other open
                    // leaves it zero, so start then fires STOP with no delay.
                    if (a != null && a.length == 1) {
                        AudioInputStream in = (AudioInputStream) a[0];
                        long bytes = 0;
                        for (int n; (n = in.read(new byte[4096])) > 0;) {
                            bytes += n;
                        }
                        // For example, 16-bit stereo has 4-byte frames, so 176400 bytes give 44100
                        // frames; at 44100 frames a second that is 1000000 µs.
                        length[0] = bytes / in.getFormat().getFrameSize();
                        // Multiplying before dividing keeps the fraction of a second that the
                        // frame rate would otherwise cut off.
                        length[1] = (long) (length[0] * 1000000L / in.getFormat().getFrameRate());
                    }
                    return null;
                case "addLineListener":
                    listeners.add((LineListener) a[0]);
                    return null;
                case "removeLineListener":
                    listeners.remove(a[0]);
                    return null;
                case "start":
                    playing[0] = new TimerTask() {
                        public void run() {
                            // Iterating over a copy lets a listener remove itself inside update
                            // without disturbing the loop.
                            for (LineListener l : new Vector<LineListener>(listeners)) {
                                l.update(new LineEvent((Clip) self, LineEvent.Type.STOP, length[0]));
                            }
                        }
                    };
                    // Microseconds become the timer's milliseconds, truncated; 1000000 µs waits
                    // 1000 ms.
                    TIMER.schedule(playing[0], length[1] / 1000);
                    return null;
                case "stop":
                case "close":
                    // Cancelling keeps a stopped or closed clip from reporting STOP later.
                    if (playing[0] != null) {
                        playing[0].cancel();
                    }
                    return null;
                case "getFrameLength":
                    return (int) length[0];
                case "getMicrosecondLength":
                    return length[1];
                default:
                    // Any other method gets null here, which proxy() turns into false or zero for
                    // primitive returns.
                    return null;
                }
            }
        });
    }

    /** An instance of the interface whose methods the handler answers; Object's and the rest get defaults. */
    private static Object proxy(Class<?> type, final InvocationHandler handler) {
        return Proxy.newProxyInstance(SoundDevice.class.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
            // equals is identity, hashCode is the identity hash, and toString gives the
            // interface's simple name.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? self == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            Object value = handler.invoke(self, m, a);
            // For example isRunning gets false, getLongFramePosition 0L and getFramePosition 0.
            if (value == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == long.class ? (Object) 0L
                        : m.getReturnType() == float.class ? (Object) 0f : (Object) 0;
            }
            return value;
        });
    }
}
