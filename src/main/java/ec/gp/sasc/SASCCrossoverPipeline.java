package ec.gp.sasc;

import ec.EvolutionState;
import ec.Individual;
import ec.gp.GPIndividual;
import ec.gp.GPInitializer;
import ec.gp.GPNode;
import ec.gp.koza.CrossoverPipeline;
import ec.gp.sasc.statistics.SASCStatistics;

/**
 * ECJ's subtree crossover on tree 0, with the points drawn by SASC: the point in the first parent
 * by roulette over sigma, the point in the second by roulette over semantic compatibility with the
 * first point. The inserted subtree has its sigma adapted, and every step goes to the detail log.
 */
public class SASCCrossoverPipeline extends CrossoverPipeline {
	private static final long serialVersionUID = 1L;

	@Override
	public int produce(final int min, final int max, final int start, final int subpopulation,
			final Individual[] inds, final EvolutionState state, final int thread) {
		// The count starts at typicalIndsProduced and is clamped into [min, max]. Max is checked
		// last, so it wins when min exceeds max.
		int n = typicalIndsProduced();
		if (n < min)
			n = min;
		if (n > max)
			n = max;
		// When crossover is skipped, the parents are passed on unchanged.
		if (!state.random[thread].nextBoolean(likelihood))
			return reproduce(n, start, subpopulation, inds, state, thread, true);

		GPInitializer initializer = (GPInitializer) state.initializer;
		SASCStatistics statistics = (SASCStatistics) state.statistics;
		for (int q = start; q < n + start;) {
			// One shared source is asked for both parents in a single call, so it can choose them
			// together.
			if (sources[0] == sources[1])
				sources[0].produce(2, 2, 0, subpopulation, parents, state, thread);
			else {
				sources[0].produce(1, 1, 0, subpopulation, parents, state, thread);
				sources[1].produce(1, 1, 1, subpopulation, parents, state, thread);
			}
			statistics.preCrossoverStatistics(state, q, subpopulation);
			// The second child's points are only checked when a second slot remains and the second
			// parent is kept.
			boolean secondChild = n - (q - start) >= 2 && !tossSecondParent;

			SASCNode root1 = (SASCNode) parents[0].trees[0].child;
			SASCNode root2 = (SASCNode) parents[1].trees[0].child;
			SASCNode point1 = null, point2 = null;
			boolean res1 = false, res2 = false;
			// If no try succeeds within numTries, the failed child becomes a plain copy of its
			// parent.
			for (int x = 0; x < numTries && !(res1 && res2); x++) {
				// Point1 is drawn first because the roulette for point2 is weighted by
				// compatibility with it.
				point1 = (SASCNode) root1.pickNodeSASCFirst(state.random[thread].nextDouble(), root2);
				point2 = (SASCNode) root2.pickNodeSASCSecond(state.random[thread].nextDouble(), point1);
				// Point2 must be allowed to take point1's place in the first parent.
				res1 = verifyPoints(initializer, point2, point1);
				res2 = !secondChild || verifyPoints(initializer, point1, point2);
			}
			statistics.printCrossoverParent(state, parents[0], point1, 1, subpopulation, subpopulation);
			statistics.printCrossoverParent(state, parents[1], point2, 2, subpopulation, subpopulation);

			GPIndividual child1 = child(parents[0], res1 ? root1.metaCloneReplacing(point2, point1, state, thread) : null);
			((SASCIndividual) parents[0]).childGenerated++;
			statistics.printFirstChildCrossover(state, child1, point1, subpopulation);
			inds[q++] = child1;

			// q has already moved past the first child, so this asks whether a second slot is
			// left.
			if (q < n + start && !tossSecondParent) {
				GPIndividual child2 = child(parents[1],
						res2 ? root2.metaCloneReplacing(point1, point2, state, thread) : null);
				((SASCIndividual) parents[1]).childGenerated++;
				statistics.printSecondChildCrossover(state, child2, point2, q, subpopulation);
				inds[q++] = child2;
			}
			statistics.postCrossoverStatistics(state);
		}
		return n;
	}

	/**
	 * A light clone of parent, with no children of its own yet, whose tree 0 is newTree0 (then not
	 * evaluated) or, when newTree0 is null, a copy of the parent's.
	 */
	static GPIndividual child(GPIndividual parent, GPNode newTree0) {
		GPIndividual child = parent.lightClone();
		((SASCIndividual) child).childGenerated = 0;
		for (int x = 0; x < child.trees.length; x++) {
			child.trees[x].child = (x == 0 && newTree0 != null) ? newTree0 : (GPNode) parent.trees[x].child.clone();
			child.trees[x].child.parent = child.trees[x];
			child.trees[x].child.argposition = 0;
		}
		if (newTree0 != null)
			child.evaluated = false;
		return child;
	}
}
