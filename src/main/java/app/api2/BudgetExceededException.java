/*
 * Thrown when an API response passes its size or nesting budget.
 */
package app.api2;

import java.io.IOException;

public final class BudgetExceededException extends IOException {
    public BudgetExceededException() {super("API response exceeds its size or nesting budget");}
}
