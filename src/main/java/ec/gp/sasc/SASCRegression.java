package ec.gp.sasc;

import ec.EvolutionState;
import ec.Individual;
import ec.app.regression.Regression;
import ec.gp.GPIndividual;
import ec.gp.GPNode;
import ec.gp.sasc.util.MDLFitness;
import ec.gp.sasc.util.OLSRegularized;
import ec.util.Parameter;

/**
 * ECJ's symbolic regression problem scored by MDL: the output of tree 0 is fitted to the target by
 * a ridge least-squares fit y = w0 + w1 * output, and the fitness is the squared errors of that
 * fit plus lambda times the sum of the squared coefficients.
 */
public class SASCRegression extends Regression {
	private static final long serialVersionUID = 1L;
	public static final String P_LAMBDA = "lambda";

	public double lambda;

	@Override
	public void setup(final EvolutionState state, final Parameter base) {
		super.setup(state, base);
		// Without the parameter lambda is 0, which gives plain least squares. No default base is
		// consulted.
		lambda = state.parameters.getDouble(base.push(P_LAMBDA), null, 0);
	}

	/** The value of the subtree rooted at node on one training case. */
	public double output(EvolutionState state, int thread, GPNode node, int trainingCase) {
		// X reads currentValue, so it must be set before eval.
		currentValue = inputs[trainingCase];
		// No individual is passed; the nodes shown only hand it on.
		node.eval(state, thread, input, stack, null, this);
		return input.x;
	}

	@Override
	public void evaluate(final EvolutionState state, final Individual ind, final int subpopulation,
			final int threadnum) {
		// An individual that is already evaluated keeps its fitness.
		if (ind.evaluated)
			return;
		double[][] x = new double[trainingSetSize][2];
		double[][] y = new double[trainingSetSize][1];
		for (int i = 0; i < trainingSetSize; i++) {
			// The constant column of 1s gives the intercept w0.
			x[i][0] = 1;
			x[i][1] = output(state, threadnum, ((GPIndividual) ind).trees[0].child, i);
			y[i][0] = outputs[i];
		}
		double[][] w = OLSRegularized.OLSCoefficients(y, x, lambda);

		double errors = 0;
		for (int i = 0; i < trainingSetSize; i++)
			errors += Math.pow(y[i][0] - w[0][0] - w[1][0] * x[i][1], 2);
		// For example, w = (0, 1) with lambda 0.01 gives regFactor 0.01.
		double regFactor = lambda * (w[0][0] * w[0][0] + w[1][0] * w[1][0]);

		((MDLFitness) ind.fitness).setMDLFitness(errors, regFactor);
		ind.evaluated = true;
	}
}
