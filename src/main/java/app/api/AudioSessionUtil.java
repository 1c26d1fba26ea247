/*
 * Copies a session holder's log session id onto an AudioTrack, and skips the call when the id
 * equals LOG_SESSION_ID_NONE.
 */
package app.api;

import android.media.AudioTrack;
import android.media.metrics.LogSessionId;

import app.player.LogSessionInfo;
import app.player.SessionHolder;

public abstract class AudioSessionUtil {

   public static void applyLogSessionId(AudioTrack track, SessionHolder holder) {
      LogSessionInfo info = holder.sessionId;
      LogSessionId id = info.logSessionId;
      if (!id.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
         track.setLogSessionId(id);
      }
   }
}
