package app.movie.tasks;

/**
 * Download failure; a blank message is replaced by a default one.
 */
public class DownloadException extends Exception
{
	public DownloadException(String string, Exception cause)
	{
		// The message is trimmed. A null or whitespace-only message uses the fixed default, so the
		// message is never blank.
		super(((string == null) || string.trim().isEmpty()) ? "\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f." : string.trim(), cause);
	}
}
