/*
 * Evaluates hand-built trees directly through the problem set up from sasc.params, checking the
 * MDL error and regularization terms and the semantic compatibility of two nodes.
 */
package ec.gp.sasc;

import static ec.gp.sasc.SASCTestSupport.ADD;
import static ec.gp.sasc.SASCTestSupport.MUL;
import static ec.gp.sasc.SASCTestSupport.X;
import static ec.gp.sasc.SASCTestSupport.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.EvolutionState;
import ec.gp.sasc.util.MDLFitness;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SASCRegressionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EvolutionState state;

	@Before
	public void setUp() {
		state = SASCTestSupport.setUp(folder.getRoot());
	}

	private MDLFitness evaluate(SASCNode root) {
		// A fresh individual is not evaluated, so evaluate runs in full instead of returning
		// early.
		SASCIndividual ind = SASCTestSupport.individual(root);
		((SASCRegression) state.evaluator.p_problem).evaluate(state, ind, 0, 0);
		assertTrue(ind.evaluated);
		return (MDLFitness) ind.fitness;
	}

	private SASCNode square() {
		return node(state, MUL, node(state, X), node(state, X));
	}

	@Test
	public void anExactTreeHasNearlyNoErrorsAndALoneXHasMany() {
		// x + x^2 + x^3 + x^4, the target itself.
		SASCNode target = node(state, ADD, node(state, ADD, node(state, X), square()),
				node(state, ADD, node(state, MUL, node(state, X), square()), node(state, MUL, square(), square())));
		MDLFitness exact = evaluate(target);
		MDLFitness lone = evaluate(node(state, X));
		assertTrue(exact.errors < 1e-4);
		// A lone x fits only a line, so its errors must lie well above the exact tree's.
		assertTrue(lone.errors > 100 * exact.errors + 0.1);
		// The fit of the target is close to w = (0, 1), so regFactor is close to lambda * 1.
		assertEquals(0.01, exact.regFactor, 1e-3);
		assertEquals(exact.errors + exact.regFactor, exact.rawFitness(), 1e-6);
	}

	@Test
	public void compatibilityWeighsTheNameAndTheOutputs() {
		SASCNode x = node(state, X);
		// Same name and equal outputs give FUNC_COMPAT_WEIGHT plus CHILDREN_COMPAT_WEIGHT / 1,
		// which the test expects to total 1.
		assertEquals(1.0, x.getSemanticCompatibilityFunction(0, node(state, X)), 1e-12);
		// Against x * x the names differ, so only the output term remains, at most
		// CHILDREN_COMPAT_WEIGHT.
		assertTrue(x.getSemanticCompatibilityFunction(0, square()) < 0.8);
	}
}
