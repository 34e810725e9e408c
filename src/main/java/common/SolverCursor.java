/*
 * Pairs a row, set at construction, with a variable assigned later; toString needs that variable
 * to be a SolverVariable and prints its goal coefficients, then itself.
 */
package common;

import java.util.Arrays;

import solver.SolverVariable;

public final class SolverCursor {
    public Object variable;
    public Object row;

    public SolverCursor(Object row) {
        this.row = row;
    }

    @Override
    public final String toString() {
        SolverVariable current = (SolverVariable) variable;
        return Arrays.toString(current.goalCoefficients) + " " + current;
    }
}
