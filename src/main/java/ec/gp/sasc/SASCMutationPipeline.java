/*
 * Mutates each individual the source produces: it draws a point in tree 0, grows a fresh subtree
 * that fits there, and puts into inds a light clone of the parent carrying the new tree, logging
 * the parent and the child. With probability one minus likelihood the source's individuals are
 * only reproduced. If no draw passes the check within numTries, the child keeps a copy of the
 * parent's tree.
 */
package ec.gp.sasc;

import ec.EvolutionState;
import ec.Individual;
import ec.gp.GPIndividual;
import ec.gp.GPInitializer;
import ec.gp.GPNode;
import ec.gp.GPNodeBuilder;
import ec.gp.koza.MutationPipeline;
import ec.gp.sasc.statistics.SASCStatistics;
import ec.util.Parameter;

/**
 * ECJ's subtree mutation on tree 0, with the point drawn by roulette over sigma and every step
 * written to the detail log.
 */
public class SASCMutationPipeline extends MutationPipeline {
	private static final long serialVersionUID = 1L;

	/** MutationPipeline's own fields are package-private, so they are read again here. */
	int numTries;
	boolean equalSize;

	@Override
	public void setup(final EvolutionState state, final Parameter base) {
		super.setup(state, base);
		Parameter def = defaultBase();
		numTries = state.parameters.getInt(base.push(P_NUM_TRIES), def.push(P_NUM_TRIES), 1);
		equalSize = state.parameters.getBoolean(base.push(P_EQUALSIZE), def.push(P_EQUALSIZE), false);
	}

	@Override
	public int produce(final int min, final int max, final int start, final int subpopulation,
			final Individual[] inds, final EvolutionState state, final int thread) {
		int n = sources[0].produce(min, max, start, subpopulation, inds, state, thread);
		// Skipping mutation passes false because the source already filled inds above, so
		// reproduce must not ask it again.
		if (!state.random[thread].nextBoolean(likelihood))
			return reproduce(n, start, subpopulation, inds, state, thread, false);

		GPInitializer initializer = (GPInitializer) state.initializer;
		SASCStatistics statistics = (SASCStatistics) state.statistics;
		for (int q = start; q < n + start; q++) {
			GPIndividual parent = (GPIndividual) inds[q];
			statistics.preMutationStatistics(state, q, subpopulation);
			SASCNode root = (SASCNode) parent.trees[0].child;
			SASCNode point = null;
			GPNode newSubtree = null;
			boolean res = false;
			// Stops at the first passing draw; after numTries failures, point and newSubtree keep
			// the last draw, which is still logged.
			for (int x = 0; x < numTries && !res; x++) {
				point = (SASCNode) root.pickNodeSSAC(state.random[thread].nextDouble());
				// With equalSize the new tree is asked to match the replaced subtree's node count.
				int size = equalSize ? point.numNodes(GPNode.NODESEARCH_ALL) : GPNodeBuilder.NOSIZEGIVEN;
				newSubtree = builder.newRootedTree(state, point.parentType(initializer), thread, point.parent,
						parent.trees[0].constraints(initializer).functionset, point.argposition, size);
				res = verifyPoints(newSubtree, point);
			}
			statistics.printMutationParent(state, parent, point, subpopulation);
			GPIndividual child = SASCCrossoverPipeline.child(parent,
					res ? root.metaCloneReplacingNoSubclone(newSubtree, point) : null);
			statistics.printMutationChild(state, child, point, subpopulation);
			inds[q] = child;
		}
		return n;
	}
}
