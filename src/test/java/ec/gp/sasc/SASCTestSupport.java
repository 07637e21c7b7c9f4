package ec.gp.sasc;

import ec.EvolutionState;
import ec.Evolve;
import ec.gp.GPNode;
import ec.gp.GPTree;
import ec.gp.sasc.util.MDLFitness;
import ec.gp.sasc.util.OutputMestrado;
import ec.util.Output;
import ec.util.Parameter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Builds runs and trees from the shipped sasc.params, with every log in a given folder. */
final class SASCTestSupport {
	/**
	 * Indices into gp.fs.0.func.N of sasc.params; they must follow the order there.
	 */
	static final int X = 0, ADD = 1, SUB = 2, MUL = 3;

	/** Command-line arguments for sasc.params, writing into dir, with "key=value" overrides. */
	static String[] args(File dir, String... overrides) {
		// The fixed seeds make runs repeatable. Two seeds cover runs with two evaluation threads.
		List<String> args = new ArrayList<>(List.of("-file", "src/main/resources/sasc.params", "-p", "seed.0=1",
				"-p", "seed.1=2", "-p", "stat.file=" + new File(dir, "out.stat"), "-p",
				"stat.bestof.file=" + new File(dir, "bestof.tex"), "-p", "stat.detail.file=" + new File(dir, ".detail.tex")));
		for (String override : overrides) {
			args.add("-p");
			args.add(override);
		}
		return args.toArray(new String[0]);
	}

	/** A set-up state, as SASCEvolve makes it, before the first population. */
	static EvolutionState setUp(File dir, String... overrides) {
		OutputMestrado output = new OutputMestrado(true, Output.V_VERBOSE);
		output.setFilePrefix("job.0.");
		EvolutionState state = Evolve.initialize(Evolve.loadParameterDatabase(args(dir, overrides)), 0, output);
		// Setup runs only after initialize has built the state from the parameters.
		state.setup(state, null);
		return state;
	}

	/** A fresh node of function func of the function set, with the given children. */
	static SASCNode node(EvolutionState state, int func, GPNode... children) {
		Parameter base = new Parameter("gp.fs.0.func").push("" + func);
		SASCNode node = (SASCNode) state.parameters.getInstanceForParameter(base, null, SASCNode.class);
		node.setup(state, base);
		// The node is reset before its children are attached.
		node.resetNode(state, 0);
		node.children = children;
		for (int i = 0; i < children.length; i++) {
			children[i].parent = node;
			// The cast to byte is needed because argposition is a byte.
			children[i].argposition = (byte) i;
		}
		return node;
	}

	/** An individual, not yet evaluated, whose tree 0 is root. */
	static SASCIndividual individual(SASCNode root) {
		SASCIndividual ind = new SASCIndividual();
		ind.fitness = new MDLFitness();
		// The individual has one tree, owned by the individual, with root as its child.
		ind.trees = new GPTree[] { new GPTree() };
		ind.trees[0].owner = ind;
		ind.trees[0].child = root;
		root.parent = ind.trees[0];
		return ind;
	}
}
