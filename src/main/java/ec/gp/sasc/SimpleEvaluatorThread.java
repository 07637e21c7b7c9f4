/*
 * Runnable that, on run, calls evalPopChunk on its SASCEvaluator field with the stored state,
 * chunk arrays, thread number and problem.
 */
package ec.gp.sasc;

import ec.EvolutionState;
import ec.simple.SimpleProblemForm;

class SimpleEvaluatorThread implements Runnable
{
	public int[] numinds, from;
	public SASCEvaluator me;
	public EvolutionState state;
	public int threadnum;
	public SimpleProblemForm p;

	public synchronized void run()
	{
		me.evalPopChunk(state, numinds, from, threadnum, p);
	}
}
