package solver;

public final class LinearSolver {
}
