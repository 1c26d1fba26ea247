/*
 * Declares a checked exception that carries no message and no state.
 */
package app.movie.tasks;

public final class PlainException extends Exception {
}
