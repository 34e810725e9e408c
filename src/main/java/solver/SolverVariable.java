/*
 * Represents one variable of a linear solver, holding a fixed value once one is set, and listing
 * the rows that reference it. Rows join the list through addRow, which ignores duplicates, and
 * leave it through removeRow. updateConstant and updateFromRow each pass this variable, or a given
 * row, to every listed row and then empty the list. reset clears the id, type, flags, row list and
 * goal coefficients so the instance can be reused.
 */
package solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public int id = -1;
    public int priority;
    public int type = 0;
    public float constant;
    public final float[] coefficients = new float[9];
    /**
     * Starts with room for 16 rows, and addRow doubles the capacity when the array is full, so the
     * 17th row grows it to 32.
     */
    public Row[] rows = new Row[16];
    public int rowCount = 0;
    public int pivotCount = 0;
    public int lastIndex = -1;
    public final float[] goalCoefficients = new float[9];
    public boolean inGoal;
    public boolean isConstant = false;

    public SolverVariable(int priority) {
        this.priority = priority;
    }

    // Add a new row that uses this variable
    public final void addRow(Row row) {
        // Rows are compared by reference, so adding a row that is already listed leaves the list
        // unchanged.
        boolean isAdded = false;
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                isAdded = true;
                break;
            }
        }

        if (isAdded) return;

        if (rowCount >= rows.length) {
            Row[] rowArray = new Row[rows.length * 2];
            System.arraycopy(rows, 0, rowArray, 0, rows.length);
            rows = rowArray;
        }

        rows[rowCount] = row;
        rowCount++;
    }

    public final void removeRow(Row row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                // Shifts the later entries left to keep the list dense and in order, and a row
                // that is not listed is ignored.
                for (int j = i; j < rowCount - 1; j++) {
                    rows[j] = rows[j + 1];
                }
                rowCount--;
                return;
            }
        }
    }

    public final void reset() {
        // Priority returns to 5, not to the value given to the constructor.
        priority = 5;
        type = 0;
        id = -1;
        lastIndex = -1;
        constant = 0.0f;
        isConstant = false;
        for (int i = 0; i < rowCount; i++) {
            rows[i] = null;
        }
        rowCount = 0;
        pivotCount = 0;
        inGoal = false;
        Arrays.fill(goalCoefficients, 0.0f);
    }

    @Override
    public final String toString() {
        return "" + id;
    }

    @Override
    public final int compareTo(Object other) {
        SolverVariable variable = (SolverVariable) other;
        // Orders variables by ascending id, so ids 3 and 7 give -4.
        return id - variable.id;
    }

    // Sets the variable to the given value, then drops it from the table

    public final void updateConstant(LinearSolver solver, float value) {
        this.constant = value;
        this.isConstant = true;
        // The count is read once, before the rows are visited, and the list is emptied afterwards,
        // so the variable holds no rows once its value is fixed.
        int count = this.rowCount;
        this.lastIndex = -1;

        for (int index = 0; index < count; ++index) {
            this.rows[index].updateFromVariable(solver, this, false);
        }

        this.rowCount = 0;
    }

    public final void updateFromRow(LinearSolver solver, Row row) {
        int count = this.rowCount;

        for (int index = 0; index < count; ++index) {
            this.rows[index].updateFromRow(solver, row, false);
        }

        this.rowCount = 0;
    }
}
