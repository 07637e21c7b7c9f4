package ec.gp.sasc;

import ec.EvolutionState;
import ec.Evolve;
import ec.gp.sasc.util.OutputMestrado;
import ec.util.Log;
import ec.util.Output;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

/**
 * Starts fresh SASC runs as ec.Evolve does, but with an OutputMestrado, which SASCStatistics needs
 * for its per-generation logs. Each job writes its files with the prefix "job.N.".
 */
public class SASCEvolve {

	public static void main(String[] args) {
		ParameterDatabase parameters = Evolve.loadParameterDatabase(args);
		// Defaults to 1 job.
		int numJobs = parameters.getIntWithDefault(new Parameter("jobs"), null, 1);
		for (int job = 0; job < numJobs; job++) {
			// A fresh database for every job but the first, as ec.Evolve does.
			if (parameters == null)
				parameters = Evolve.loadParameterDatabase(args);
			OutputMestrado output = new OutputMestrado(true, Output.V_VERBOSE);
			output.addLog(Log.D_STDOUT, false);
			output.addLog(Log.D_STDERR, true);
			// The per-job prefix keeps the files of different jobs apart.
			output.setFilePrefix("job." + job + ".");

			EvolutionState state = Evolve.initialize(parameters, job, output);
			state.run(EvolutionState.C_STARTED_FRESH);
			Evolve.cleanup(state);
			// Clearing this makes the next job reload the database from args.
			parameters = null;
		}
	}
}
