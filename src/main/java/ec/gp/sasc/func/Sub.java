/*
 * Subtraction node: its value is the first child's value minus the second's, and its name is "-".
 */
package ec.gp.sasc.func;

import ec.app.regression.Regression;

public class Sub extends RegressionNode {
	private static final long serialVersionUID = 1L;

	@Override
	public String getNodeName() {
		return "-";
	}

	@Override
	protected double combine(double[] childValues, Regression problem) {
		return childValues[0] - childValues[1];
	}
}
