/*
 * Stand-in for a sound device, for machines that have none (stubs/, see the README). Java Sound
 * finds this provider by its service lookup; its one mixer hands out SilentClip, which takes the
 * clip's data and plays it without sound.
 */
package silentsound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class SilentMixerProvider extends MixerProvider {
    private static final SilentMixer mixer = new SilentMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { mixer.getMixerInfo() };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(mixer.getMixerInfo())) {
            return mixer;
        }
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }
}
