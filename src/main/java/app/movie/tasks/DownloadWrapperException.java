/*
 * Adds nothing to DownloadException and passes message and cause straight up.
 */
package app.movie.tasks;

public final class DownloadWrapperException extends DownloadException
{
	public DownloadWrapperException(String string, Exception cause)
	{
		super(string, cause);
	}
}
