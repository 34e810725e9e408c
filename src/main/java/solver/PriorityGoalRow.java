/*
 * Holds a goal row as a list of variables, each with nine goal coefficients, where pickPivot
 * compares from index 8 downward so that higher indices take priority. Variables join through
 * addVariable, either directly or when updateFromRow substitutes a row into the goal; pickPivot
 * then picks the entering variable. One cursor is reused as scratch by every loop, and each
 * variable's inGoal flag tracks whether it is in the list.
 */
package solver;

import cache.SolverCache;
import common.SolverCursor;

import java.util.Arrays;

public final class PriorityGoalRow extends Row {
    /**
     * Only slots 0 to size-1 are meaningful.
     */
    public SolverVariable[] variables;

    /**
     * Scratch array used only while addVariable re-sorts.
     */
    public SolverVariable[] sortBuffer;
    public int size;
    /**
     * Points at whichever variable the current loop is reading; each method reassigns it before
     * use.
     */
    public SolverCursor cursor;

    public PriorityGoalRow(SolverCache cache) {
        super(cache);
        this.variables = new SolverVariable[128];
        this.sortBuffer = new SolverVariable[128];
        this.cursor = new SolverCursor(this);
    }

    public final void addVariable(SolverVariable variable) {
        // The size is incremented before the capacity check, so the 129th add doubles the array
        // from 128 to 256 slots.
        ++this.size;
        if (this.size > this.variables.length) {
            SolverVariable[] grown = this.variables;
            this.variables = Arrays.copyOf(grown, grown.length * 2);
            grown = this.variables;
            this.sortBuffer = Arrays.copyOf(grown, grown.length * 2);
        }

        this.variables[this.size - 1] = variable;
        // The list is re-sorted with VariableComparator through sortBuffer only when the new
        // variable's id is smaller than the previous last one's.
        if (this.size > 1 && this.variables[this.size - 2].id > variable.id) {
            for (int index = 0; index < this.size; ++index) {
                this.sortBuffer[index] = this.variables[index];
            }

            Arrays.sort(this.sortBuffer, 0, this.size, new VariableComparator(this, 0));

            for (int index = 0; index < this.size; ++index) {
                this.variables[index] = this.sortBuffer[index];
            }
        }

        // The inGoal flag is what lets updateFromRow choose between accumulating coefficients and
        // adding the variable.
        variable.inGoal = true;
        variable.addRow(this);
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    // Returns the unexcluded variable whose goal coefficients, compared from the last one down,
    // are smallest and start negative; null if there is none
    @Override
    public final SolverVariable pickPivot(boolean[] excluded) {
        int best = -1;
        candidates:
        for (int index = 0; index < this.size; ++index) {
            SolverVariable candidate = this.variables[index];
            if (!excluded[candidate.id]) {
                this.cursor.variable = candidate;
                if (best == -1) {
                    // The first acceptable candidate needs its highest nonzero coefficient to be
                    // negative; a positive one, or all zeros, skips it.
                    for (int k = 8; ; --k) {
                        if (k < 0) {
                            continue candidates;
                        }
                        float coefficient = ((SolverVariable) this.cursor.variable).goalCoefficients[k];
                        if (coefficient > 0.0F) {
                            continue candidates;
                        }

                        if (coefficient < 0.0F) {
                            break;
                        }
                    }
                } else {
                    // Later candidates must be strictly smaller than the current best at the first
                    // index, from 8 down, where the two differ, e.g. both 0 at index 8 and -2
                    // against -1 at index 7 makes the candidate the new best.
                    SolverVariable current = this.variables[best];

                    for (int k = 8; ; --k) {
                        if (k < 0) {
                            continue candidates;
                        }
                        float bestValue = current.goalCoefficients[k];
                        float value = ((SolverVariable) this.cursor.variable).goalCoefficients[k];
                        if (value == bestValue) {
                            continue;
                        }

                        if (value < bestValue) {
                            break;
                        }
                        // A larger value at that index, or identical coefficients (k below 0),
                        // keeps the earlier best.
                        continue candidates;
                    }
                }

                best = index;
            }
        }

        return best == -1 ? null : this.variables[best];
    }

    public final void removeVariable(SolverVariable variable) {
        for (int index = 0; index < this.size; ++index) {
            // Only the first match is removed; a variable that is not present leaves the list and
            // its flag unchanged.
            if (this.variables[index] == variable) {
                for (int next = index; next < this.size - 1; ++next) {
                    this.variables[next] = this.variables[next + 1];
                }

                --this.size;
                variable.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(" goal -> (" + this.constantValue + ") : ");

        for (int index = 0; index < this.size; ++index) {
            SolverVariable variable = this.variables[index];
            this.cursor.variable = variable;
            builder.append(this.cursor).append(" ");
        }

        return builder.toString();
    }

    @Override
    public final void updateFromRow(LinearSolver solver, Row row, boolean removeFromVariable) {
        SolverVariable rowVariable = row.variable;
        // A row without a variable leaves the goal untouched.
        if (rowVariable == null) {
            return;
        }
        RowEntries entries = row.entries;
        int count = entries.getCount();

        for (int index = 0; index < count; ++index) {
            SolverVariable variable = entries.getVariable(index);
            float value = entries.getValue(index);
            this.cursor.variable = variable;
            float[] rowCoefficients = rowVariable.goalCoefficients;
            // For a variable already in the goal, the row's coefficients times value are added;
            // results under 1e-4 in magnitude snap to 0, and a variable left all zero leaves the
            // goal, e.g. -0.5 plus 1.0 times 0.5 gives 0.
            if (variable.inGoal) {
                boolean allZero = true;
                for (int k = 0; k < 9; k++) {
                    float[] coefficients = ((SolverVariable) this.cursor.variable).goalCoefficients;
                    coefficients[k] += rowCoefficients[k] * value;
                    if (Math.abs(coefficients[k]) < 1.0E-4F) {
                        ((SolverVariable) this.cursor.variable).goalCoefficients[k] = 0.0F;
                    } else {
                        allZero = false;
                    }
                }
                if (allZero) {
                    ((PriorityGoalRow) this.cursor.row).removeVariable((SolverVariable) this.cursor.variable);
                }
            } else {
                // A variable not yet in the goal gets the row's coefficients scaled by value, with
                // tiny results zeroed, and is then added.
                for (int k = 0; k < 9; ++k) {
                    float coefficient = rowCoefficients[k];
                    if (coefficient != 0.0F) {
                        coefficient *= value;
                        if (Math.abs(coefficient) < 1.0E-4F) {
                            coefficient = 0.0F;
                        }

                        ((SolverVariable) this.cursor.variable).goalCoefficients[k] = coefficient;
                    } else {
                        ((SolverVariable) this.cursor.variable).goalCoefficients[k] = 0.0F;
                    }
                }
                addVariable(variable);
            }
            // The row's constant times each entry's value is added once per entry.
            this.constantValue += row.constantValue * value;
        }
        // The row's own variable is removed last, once its entries have taken its place in the
        // goal.
        removeVariable(rowVariable);
    }

}
