/*
 * Holds one set of audio output settings and builds an AudioTrack from them for a given session
 * id. createAudioTrack calls createTrackInternal, which picks one of three construction paths by
 * MediaUtil.sdkInt, then checks the new track's state. Construction errors and a bad state both
 * surface as AudioInitException. Attributes come from a fixed preset or from the
 * AudioConfigSource's attributes holder.
 */
package app.api;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.audio.AudioProcessorChain;
import app.format.AudioConfigSource;
import app.format.AudioFormatInfo;
import app.util.MediaUtil;

public final class AudioTrackConfig {
   public final AudioFormatInfo format;
   public final int streamType;
   public final int offloadMode;
   public final int pcmMode;
   public final int sampleRate;
   public final int channelCount;
   public final int encoding;
   public final int bufferSize;
   public final AudioProcessorChain trackPolicy;
   public final boolean passthrough;
   public final boolean tunneled;
   public final boolean useDefaultAttributes;

   public AudioTrackConfig(AudioFormatInfo format, int streamType, int offloadMode, int pcmMode, int sampleRate, int channelCount, int encoding, int bufferSize, AudioProcessorChain trackPolicy, boolean passthrough, boolean tunneled, boolean useDefaultAttributes) {
      this.format = format;
      this.streamType = streamType;
      this.offloadMode = offloadMode;
      this.pcmMode = pcmMode;
      this.sampleRate = sampleRate;
      this.channelCount = channelCount;
      this.encoding = encoding;
      this.bufferSize = bufferSize;
      this.trackPolicy = trackPolicy;
      this.passthrough = passthrough;
      this.tunneled = tunneled;
      this.useDefaultAttributes = useDefaultAttributes;
   }

   /**
    * When useDefaultAttributes is set, this returns one fixed preset of content type, flags and
    * usage; otherwise it casts and returns the source's stored attributes, so source is read only
    * in that case.
    */
   public static AudioAttributes buildAudioAttributes(AudioConfigSource source, boolean useDefaultAttributes) {
      if (useDefaultAttributes) {
         return new AudioAttributes.Builder().setContentType(3).setFlags(16).setUsage(1).build();
      } else {
         return (AudioAttributes) source.attributesHolder().attributes;
      }
   }

   public final AudioTrack createAudioTrack(AudioConfigSource source, int sessionId) throws AudioInitException {
      int offloadMode = this.offloadMode;
      AudioTrack track;
      // Constructor rejections (UnsupportedOperationException or IllegalArgumentException) become
      // an AudioInitException with state 0, the cause attached and offload true only when
      // offloadMode is 1. Other exceptions pass through.
      try {
         track = this.createTrackInternal(source, sessionId);
      } catch (UnsupportedOperationException | IllegalArgumentException e) {
         boolean offload = offloadMode == 1;
         throw new AudioInitException(0, this.sampleRate, this.channelCount, this.bufferSize, this.format, offload, e);
      }

      int state = track.getState();
      // Any state other than 1 counts as failure. The track is released, and release errors are
      // ignored so they cannot replace the real problem. The observed state is then thrown without
      // a cause.
      if (state == 1) {
         return track;
      }

      try {
         track.release();
      } catch (Exception e) {
      }

      boolean offload = offloadMode == 1;
      throw new AudioInitException(state, this.sampleRate, this.channelCount, this.bufferSize, this.format, offload, null);
   }

   /**
    * Every path uses this config's sample rate, channel count, encoding and buffer size. Only the
    * first path passes the offload flag, and the last ignores source and the attributes choice.
    */
   public final AudioTrack createTrackInternal(AudioConfigSource source, int sessionId) {
      int sdkInt = MediaUtil.sdkInt;
      boolean useDefaultAttributes = this.useDefaultAttributes;
      int sampleRate = this.sampleRate;
      int encoding = this.encoding;
      int channelCount = this.channelCount;
      if (sdkInt >= 29) {
         AudioFormat audioFormat = MediaUtil.buildAudioFormat(sampleRate, channelCount, encoding);
         AudioAttributes attributes = buildAudioAttributes(source, useDefaultAttributes);
         return new AudioTrack.Builder().setAudioAttributes(attributes).setAudioFormat(audioFormat).setTransferMode(1)
               .setBufferSizeInBytes(this.bufferSize).setSessionId(sessionId).setOffloadedPlayback(this.offloadMode == 1).build();
      } else if (sdkInt >= 21) {
         AudioAttributes attributes = buildAudioAttributes(source, useDefaultAttributes);
         AudioFormat audioFormat = MediaUtil.buildAudioFormat(sampleRate, channelCount, encoding);
         int bufferSize = this.bufferSize;
         return new AudioTrack(attributes, audioFormat, bufferSize, 1, sessionId);
      } else {
         AudioTrack track;
         // A session id of 0 selects the constructor without a session argument; any other value
         // is passed through.
         if (sessionId == 0) {
            track = new AudioTrack(3, sampleRate, channelCount, encoding, this.bufferSize, 1);
         } else {
            track = new AudioTrack(3, sampleRate, channelCount, encoding, this.bufferSize, 1, sessionId);
         }

         return track;
      }
   }
}
