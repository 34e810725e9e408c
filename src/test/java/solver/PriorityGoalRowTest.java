/*
 * Unit tests for PriorityGoalRow's pivot choice and row folding, and for
 * SolverVariable.updateConstant. variable() sets the id and places the given goal values at the
 * end of the nine goal slots, so variable(0, -4, 2) has -4 in slot 7 and 2 in slot 8.
 */
package solver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cache.SolverCache;

public class PriorityGoalRowTest {

    private static SolverVariable variable(int id, float... goal) {
        SolverVariable variable = new SolverVariable(5);
        variable.id = id;
        System.arraycopy(goal, 0, variable.goalCoefficients, 9 - goal.length, goal.length);
        return variable;
    }

    @Test
    public void picksTheVariableWithTheSmallestNegativeGoal() {
        PriorityGoalRow goal = new PriorityGoalRow(new SolverCache());
        SolverVariable positive = variable(0, -4, 2);
        SolverVariable weak = variable(1, 0, -1);
        SolverVariable strong = variable(2, 5, -3);
        goal.addVariable(positive);
        goal.addVariable(weak);
        goal.addVariable(strong);

        // The expected picks show that the highest slot decides: strong (-3) beats weak (-1), and
        // positive is never picked because its slot 8 is positive even though slot 7 holds -4. The
        // boolean array, indexed by id, excludes variables, so once both negatives are excluded
        // nothing is left.
        assertSame(strong, goal.pickPivot(new boolean[3]));
        assertSame(weak, goal.pickPivot(new boolean[]{false, false, true}));
        assertNull(goal.pickPivot(new boolean[]{false, true, true}));
        // The positive variable stays in the goal even though it is never picked.
        assertTrue(positive.inGoal);
    }

    @Test
    public void updateFromRowFoldsTheRowIntoTheGoal() {
        PriorityGoalRow goal = new PriorityGoalRow(new SolverCache());
        SolverVariable pivot = variable(0, 1, 2);
        SolverVariable shared = variable(1, -1, -2);
        SolverVariable fresh = variable(2);
        goal.addVariable(pivot);
        goal.addVariable(shared);

        PriorityGoalRow row = new PriorityGoalRow(new SolverCache());
        row.variable = pivot;
        row.constantValue = 4;
        row.entries.put(shared, 1);
        row.entries.put(fresh, 0.5F);
        // Substituting the row for pivot adds each entry times pivot's goal (1, 2). Shared becomes
        // -1 + 1 = 0 and -2 + 2 = 0, so it leaves the goal. Fresh becomes 0.5 and 1, so it joins
        // the goal. Pivot itself is removed, leaving size 1.
        goal.updateFromRow(new LinearSolver(), row, false);

        assertFalse(pivot.inGoal);
        assertFalse(shared.inGoal);
        assertTrue(fresh.inGoal);
        assertEquals(1, goal.size);
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, 0, 0.5F, 1}, fresh.goalCoefficients, 0);
    }

    @Test
    public void updateConstantFoldsTheValueIntoEveryRow() {
        SolverVariable variable = variable(0);
        PriorityGoalRow[] rows = new PriorityGoalRow[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new PriorityGoalRow(new SolverCache());
            rows[i].entries.put(variable, i + 1);
            variable.addRow(rows[i]);
        }
        variable.updateConstant(new LinearSolver(), 3);

        // Each row's constant gains its coefficient times 3, giving 3, 6 and 9. Each row loses its
        // entry for the variable, and the variable no longer counts any rows.
        assertEquals(0, variable.rowCount);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(3 * (i + 1), rows[i].constantValue, 0);
            assertEquals(0, rows[i].entries.getCount());
        }
    }
}
