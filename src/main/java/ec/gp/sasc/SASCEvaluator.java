/*
 * Evaluates every subpopulation in slices, one slice per evaluation thread, and after each
 * evaluate call copies tree 0's symbolic equation and building-block count into the individual's
 * MDLFitness. evaluatePopulation splits each subpopulation's index range and hands the slices to
 * SimpleEvaluatorThread chunks, which call back into evalPopChunk. With one thread the chunk runs
 * in the caller; with more, a thread is started and joined per chunk.
 */
package ec.gp.sasc;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.gp.GPIndividual;
import ec.gp.sasc.util.MDLFitness;
import ec.simple.SimpleEvaluator;
import ec.simple.SimpleProblemForm;

/**
 * Evaluates the population in chunks, one SimpleEvaluatorThread per chunk, and after each
 * evaluation stores the symbolic form and the number of building blocks of tree 0 in the
 * individual's MDLFitness.
 */
public class SASCEvaluator extends SimpleEvaluator {
	private static final long serialVersionUID = 1L;

	@Override
	public void evaluatePopulation(final EvolutionState state) {
		int numinds[][] = new int[state.evalthreads][state.population.subpops.length];
		int from[][] = new int[state.evalthreads][state.population.subpops.length];

		for (int y = 0; y < state.evalthreads; y++)
			for (int x = 0; x < state.population.subpops.length; x++) {
				int length = state.population.subpops[x].individuals.length;
				// The last thread also takes the remainder of the division.
				numinds[y][x] = length / state.evalthreads;
				if (y == state.evalthreads - 1)
					numinds[y][x] += length % state.evalthreads;
				// Start indices use the plain quotient, so the chunks meet end to end: 10
				// individuals over 3 threads give from 0, 3, 6 and sizes 3, 3, 4.
				from[y][x] = (length / state.evalthreads) * y;
			}

		SimpleEvaluatorThread[] chunks = new SimpleEvaluatorThread[state.evalthreads];
		for (int y = 0; y < state.evalthreads; y++) {
			chunks[y] = new SimpleEvaluatorThread();
			chunks[y].threadnum = y;
			chunks[y].numinds = numinds[y];
			chunks[y].from = from[y];
			chunks[y].me = this;
			chunks[y].state = state;
			// Each chunk evaluates with its own clone of the problem rather than with p_problem
			// itself.
			chunks[y].p = (SimpleProblemForm) (p_problem.clone());
		}

		if (state.evalthreads == 1) {
			chunks[0].run();
			return;
		}
		Thread[] t = new Thread[state.evalthreads];
		for (int y = 0; y < state.evalthreads; y++) {
			t[y] = new Thread(chunks[y]);
			t[y].start();
		}
		// Joining every thread means all fitnesses are set before the method returns.
		for (int y = 0; y < state.evalthreads; y++)
			try {
				t[y].join();
			} catch (InterruptedException e) {
				state.output.fatal("The main evaluation thread was interrupted.");
			}
	}

	@Override
	protected void evalPopChunk(EvolutionState state, int[] numinds, int[] from, int threadnum,
			SimpleProblemForm p) {
		((Problem) p).prepareToEvaluate(state, threadnum);
		for (int pop = 0; pop < state.population.subpops.length; pop++)
			for (int x = from[pop]; x < from[pop] + numinds[pop]; x++) {
				Individual ind = state.population.subpops[pop].individuals[x];
				p.evaluate(state, ind, pop, threadnum);
				// Read after evaluate, even for individuals that evaluate skipped as already
				// evaluated, so the fitness holds the form of the current tree 0.
				SASCNode root = (SASCNode) ((GPIndividual) ind).trees[0].child;
				MDLFitness fitness = (MDLFitness) ind.fitness;
				fitness.symbolicForm = root.getSymbolicEquation();
				fitness.totalBuildingBlocks = root.getTotalBuildingBlocks();
			}
		((Problem) p).finishEvaluating(state, threadnum);
	}
}
