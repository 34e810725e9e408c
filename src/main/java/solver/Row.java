package solver;

import cache.SolverCache;

public abstract class Row {
    public SolverVariable variable = null;
    public float constantValue = 0.0F;
    public final RowEntries entries;

    public Row(SolverCache cache) {
        this.entries = new RowEntries();
    }

    public abstract boolean isEmpty();

    public abstract SolverVariable pickPivot(boolean[] excluded);

    public abstract void updateFromRow(LinearSolver solver, Row row, boolean removeFromVariable);

    // Replaces a variable that became constant by its value
    public void updateFromVariable(LinearSolver solver, SolverVariable variable, boolean removeFromVariable) {
        this.constantValue += variable.constant * this.entries.remove(variable);
        if (removeFromVariable) {
            variable.removeRow(this);
        }
    }
}
