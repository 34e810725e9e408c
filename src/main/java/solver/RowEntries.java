package solver;

import java.util.ArrayList;

public final class RowEntries {
    private final ArrayList<SolverVariable> variables = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();

    public final void put(SolverVariable variable, float value) {
        variables.add(variable);
        values.add(value);
    }

    public final float remove(SolverVariable variable) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            return 0.0F;
        }
        variables.remove(index);
        return values.remove(index);
    }

    public final int getCount() {
        return variables.size();
    }

    public final SolverVariable getVariable(int index) {
        return variables.get(index);
    }

    public final float getValue(int index) {
        return values.get(index);
    }
}
