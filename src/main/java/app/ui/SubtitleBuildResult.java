package app.ui;

import java.io.File;

/**
 * A subtitle made ready for an external player: MainActivity.prepareSubtitleFile downloads it and copies it where
 * the player can read it, and ConversationTask hands the result through VlcSetupTask to playVideoExternal.
 */
public final class SubtitleBuildResult {
    public final File file;

    public SubtitleBuildResult(File file) {
        this.file = file;
    }
}
