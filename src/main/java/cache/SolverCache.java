/*
 * Declares a final class with no fields or methods, so it holds nothing.
 */
package cache;

public final class SolverCache {
}
