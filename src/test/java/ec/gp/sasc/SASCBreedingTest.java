/*
 * Drives the configured crossover and mutation pipelines by hand on a two-individual population
 * and checks the children's trees, the parents' child counts and the generation 1 detail log.
 * breed swaps a pipeline's sources for an InTurn selector, so parents come in population order,
 * first then second.
 */
package ec.gp.sasc;

import static ec.gp.sasc.SASCTestSupport.ADD;
import static ec.gp.sasc.SASCTestSupport.MUL;
import static ec.gp.sasc.SASCTestSupport.X;
import static ec.gp.sasc.SASCTestSupport.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.BreedingPipeline;
import ec.EvolutionState;
import ec.Individual;
import ec.SelectionMethod;
import ec.gp.GPIndividual;
import ec.util.Parameter;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SASCBreedingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EvolutionState state;
	private SASCIndividual first, second;

	/** Selects the individuals of the population in turn. */
	private static class InTurn extends SelectionMethod {
		private static final long serialVersionUID = 1L;
		/**
		 * Shared by every call, so consecutive picks walk the population and wrap: with two
		 * individuals, 0, 1, 0, and so on.
		 */
		int next;

		public Parameter defaultBase() {
			return new Parameter("in-turn");
		}

		public int produce(int subpopulation, EvolutionState state, int thread) {
			return next++ % state.population.subpops[subpopulation].individuals.length;
		}
	}

	/**
	 * A population of + (x; * (x; x)), whose only sigma is on the * node so that roulette over sigma
	 * picks it, and a lone x, evaluated and logged up to the Breeding section of generation 1.
	 */
	@Before
	public void setUp() {
		state = SASCTestSupport.setUp(folder.getRoot(), "pop.subpop.0.size=2");
		state.startFresh();
		SASCNode x = node(state, X);
		SASCNode mul = node(state, MUL, node(state, X), node(state, X));
		SASCNode add = node(state, ADD, x, mul);
		for (SASCNode n : new SASCNode[] { add, x, mul, (SASCNode) mul.children[0], (SASCNode) mul.children[1] })
			n.sigma = 0;
		mul.sigma = 1;
		first = SASCTestSupport.individual(add);
		second = SASCTestSupport.individual(node(state, X));
		state.population.subpops[0].individuals = new Individual[] { first, second };
		state.evaluator.evaluatePopulation(state);
		state.statistics.postEvaluationStatistics(state);
		state.statistics.preBreedingStatistics(state);
	}

	private Individual[] breed(int source, int children) {
		// Source 0 of the params' top pipe is the crossover and source 1 the mutation, as the
		// tests below use them.
		Parameter base = new Parameter("pop.subpop.0.species.pipe.source").push("" + source);
		BreedingPipeline pipeline = (BreedingPipeline) state.parameters.getInstanceForParameter(base, null,
				BreedingPipeline.class);
		// setup runs first because it fills sources from the params; the test's selector replaces
		// them afterwards.
		pipeline.setup(state, base);
		pipeline.sources[0] = new InTurn();
		// Crossover gets one InTurn in both slots, so it takes its both-from-one-source branch and
		// draws the two parents in one call.
		if (pipeline.sources.length > 1)
			pipeline.sources[1] = pipeline.sources[0];
		Individual[] inds = new Individual[children];
		pipeline.produce(children, children, 0, 0, inds, state, 0);
		return inds;
	}

	private String detailLog() throws Exception {
		state.output.flush();
		return Files.readString(new File(folder.getRoot(), "job.0.subpop.0.gen 1.detail.tex").toPath());
	}

	private static SASCNode root(Individual ind) {
		return (SASCNode) ((GPIndividual) ind).trees[0].child;
	}

	@Test
	public void crossoverSwapsTheChosenSubtreesAndLogsEveryStep() throws Exception {
		Individual[] children = breed(0, 2);

		// The * subtree of the first parent and the whole second parent change places.
		assertEquals("+ (x; x )", root(children[0]).getSymbolicEquation());
		// In each child the inserted subtree's root is expected to carry crossCount 1: the x at
		// position 1 of the first child, and the * root of the second.
		assertEquals(1, ((SASCNode) root(children[0]).children[1]).crossCount, 0);
		assertEquals("* (x; x )", root(children[1]).getSymbolicEquation());
		assertEquals(1, root(children[1]).crossCount, 0);
		// Each parent produced one child, so each childGenerated count is 1.
		assertEquals(1, first.childGenerated);
		assertEquals(1, second.childGenerated);

		String log = detailLog();
		for (String step : new String[] { "Individual 1 - Crossover", "Parent selected 1", "Parent selected 2",
				"First Child", "Second Child" })
			assertTrue(step, log.contains(step));
	}

	@Test
	public void theFirstCutPointWeighsNodesThatTheSecondParentHoldsAtSigmaMin() {
		// With itself as the second parent every node weighs the same, and the * node's sigma counts for nothing.
		SASCNode root = root(first);
		// Five equal shares give 0.2 each, so 0.1 falls in the first share, which the test expects
		// to be the root.
		assertEquals(root, root.pickNodeSASCFirst(0.1, root));
	}

	@Test
	public void mutationReplacesOnlyTheChosenSubtree() throws Exception {
		Individual child = breed(1, 1)[0];

		// Only the * node has sigma, so the new subtree replaces position 1 while the root and its
		// x child stay.
		assertEquals("+", root(child).getNodeName());
		assertEquals("x", ((SASCNode) root(child).children[0]).getNodeName());
		// The child got a new tree 0, so it awaits evaluation.
		assertFalse(child.evaluated);
		assertEquals("+ (x; * (x; x ) )", root(first).getSymbolicEquation());
		assertTrue(detailLog().contains("Mutation Child"));
	}
}
