/*
 * Sets an AudioTrack's preferred output device from a wrapper's info; a null wrapper passes null
 * and clears the preference.
 */
package app.api;

import android.media.AudioDeviceInfo;
import android.media.AudioTrack;

public abstract class AudioDeviceUtil {

   public static void applyPreferredDevice(AudioTrack track, PreferredDevice device) {
      AudioDeviceInfo info;
      if (device == null) {
         info = null;
      } else {
         info = device.info;
      }

      track.setPreferredDevice(info);
   }
}
