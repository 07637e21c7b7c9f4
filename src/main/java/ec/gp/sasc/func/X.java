/*
 * Input terminal named "x": its value is the problem's currentValue, the input of the case being
 * evaluated.
 */
package ec.gp.sasc.func;

import ec.app.regression.Regression;

public class X extends RegressionNode {
	private static final long serialVersionUID = 1L;

	@Override
	public String getNodeName() {
		return "x";
	}

	@Override
	protected double combine(double[] childValues, Regression problem) {
		return problem.currentValue;
	}
}
