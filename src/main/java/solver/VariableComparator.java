package solver;

import java.util.Comparator;

public final class VariableComparator implements Comparator<SolverVariable> {
    public final PriorityGoalRow row;
    public final int variant;

    public VariableComparator(PriorityGoalRow row, int variant) {
        this.row = row;
        this.variant = variant;
    }

    @Override
    public final int compare(SolverVariable first, SolverVariable second) {
        return first.id - second.id;
    }
}
