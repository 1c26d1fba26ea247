/*
 * Holds the mutable playback-position state for one AudioTrack: pause flag and start time, frame
 * position, sample times, and a reusable AudioTimestamp.
 */
package app.api;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioPlaybackPosition {
    public final AudioTrack audioTrack;
    public boolean isPaused;
    public long pauseStartUs;
    public long positionFrames;
    public long sampleTimeOffsetUs;
    public long sampleTimeUs;
    public final AudioTimestamp timestamp;

    public AudioPlaybackPosition(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        this.timestamp = new AudioTimestamp();
    }
}
