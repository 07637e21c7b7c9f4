package ec.gp.sasc.func;

import ec.EvolutionState;
import ec.Problem;
import ec.app.regression.Regression;
import ec.app.regression.RegressionData;
import ec.gp.ADFStack;
import ec.gp.GPData;
import ec.gp.GPIndividual;
import ec.gp.sasc.SASCNode;
import ec.gp.sasc.SASCRegression;

/**
 * A node of the regression function set: it evaluates its children into the RegressionData and
 * combines their values.
 */
public abstract class RegressionNode extends SASCNode {
	private static final long serialVersionUID = 1L;

	/** The node's value from its children's values on the problem's current case. */
	protected abstract double combine(double[] childValues, Regression problem);

	@Override
	public void eval(final EvolutionState state, final int thread, final GPData input, final ADFStack stack,
			final GPIndividual individual, final Problem problem) {
		RegressionData rd = (RegressionData) input;
		// Input is shared by all children, so each value is copied out of rd.x before the next
		// child overwrites it.
		double[] childValues = new double[children.length];
		for (int i = 0; i < children.length; i++) {
			children[i].eval(state, thread, input, stack, individual, problem);
			childValues[i] = rd.x;
		}
		rd.x = combine(childValues, (Regression) problem);
	}

	/**
	 * Compatibility on one semantic dimension, the training case: FUNC_COMPAT_WEIGHT when both nodes
	 * have the same name, plus CHILDREN_COMPAT_WEIGHT / (1 + |a - b|) for the outputs a and b of the
	 * two subtrees on that case of the running problem.
	 */
	@Override
	public double getSemanticCompatibilityFunction(int trainingCase, SASCNode nodeCompared) {
		// This uses the evaluator's single problem and thread 0, so it overwrites that problem's
		// currentValue and input. For example, with equal names and a - b = 1, the result is
		// FUNC_COMPAT_WEIGHT + CHILDREN_COMPAT_WEIGHT / 2.
		SASCRegression problem = (SASCRegression) state.evaluator.p_problem;
		double a = problem.output(state, 0, this, trainingCase);
		double b = problem.output(state, 0, nodeCompared, trainingCase);
		double functionCompat = getNodeName().equals(nodeCompared.getNodeName()) ? FUNC_COMPAT_WEIGHT : 0;
		return functionCompat + CHILDREN_COMPAT_WEIGHT / (1 + Math.abs(a - b));
	}
}
