/*
 * Runs ECJ's reproduction, then writes one detail-log entry per produced individual, indexed by
 * its slot q in inds.
 */
package ec.gp.sasc;

import ec.EvolutionState;
import ec.Individual;
import ec.breed.ReproductionPipeline;
import ec.gp.sasc.statistics.SASCStatistics;

/** ECJ's reproduction, with each individual passed on noted in the detail log. */
public class SASCReproductionPipeline extends ReproductionPipeline {
	private static final long serialVersionUID = 1L;

	@Override
	public int produce(final int min, final int max, final int start, final int subpopulation,
			final Individual[] inds, final EvolutionState state, final int thread) {
		// super fixes n and fills slots start to start + n - 1, the range logged below.
		int n = super.produce(min, max, start, subpopulation, inds, state, thread);
		for (int q = start; q < n + start; q++)
			((SASCStatistics) state.statistics).preReproductionStatistics(state, q, subpopulation);
		return n;
	}
}
