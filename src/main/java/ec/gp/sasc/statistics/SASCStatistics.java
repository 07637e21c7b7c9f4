/*
 * Writes LaTeX logs of a SASC genetic-programming run on top of the Koza statistics. There are
 * three kinds of log: per-generation detail logs of every evaluated and bred individual,
 * per-generation meta-control logs of individuals for which hasBigSigma holds, and one best-of log
 * for the whole run. The evolution loop calls setup and postInitializationStatistics, then
 * postEvaluationStatistics and preBreedingStatistics for each generation, with the breeding
 * operators calling the pre*Statistics and print* hooks in between; finalStatistics closes the
 * run. The state these calls share is the internal generation counter, moved only by
 * newGeneration, the logDetails flag checked before every detail write, and the per-subpopulation
 * log indices in breedLog. A detail log is opened with a LaTeX preamble by newGeneration, receives
 * the breeding section and then the evaluation section of its generation, and is ended with
 * \end{document} at the next preBreedingStatistics or in finalStatistics.
 */
package ec.gp.sasc.statistics;

import ec.EvolutionState;
import ec.Individual;
import ec.gp.GPIndividual;
import ec.gp.koza.KozaStatistics;
import ec.gp.sasc.SASCIndividual;
import ec.gp.sasc.SASCNode;
import ec.gp.sasc.util.MDLFitness;
import ec.gp.sasc.util.OutputMestrado;
import ec.util.Output;
import ec.util.Parameter;

import java.io.File;
import java.io.IOException;

/**
 * 
 * <p>Log the individuals in a human-readable way.</p>
 * <p><b>Parameters</b><br>
 * <table>
 * <tr><td valign=top><i>base.</i><tt>detail.file</tt><br>
 * <font size=-1>Filename</font></td>
 * <td valign=top>(filename for the individuals log file)</td></tr>
 * <tr><td valign=top><i>base.</i><tt>bestof.file</tt><br>
 * <font size=-1>Filename</font></td>
 * <td valign=top>(filename for the best individuals log file)</td></tr>
 * 
 * <tr><td valign=top><i>base.</i><tt>gzip</tt><br>
 * <font size=-1>bool = <tt>true</tt> or <tt>false</tt> (default)</font></td>
 * <td valign=top>(gzip the logs?)</td></tr>
 * 
 * <tr><td valign=top><i>base.</i><tt>detail</tt><br>
 * <font size=-1>String: 'total', 'partial' or 'none'</font></td>
 * <td valign=top>(Parameter that indicates the level of details that will be printed, from every single individual, to the details to the program.)</td></tr>
 * 
 * </table>
 *
 */
public class SASCStatistics  extends KozaStatistics{

	private static final long serialVersionUID = 376460305277326357L;


	/** Parameters */
	public static final String P_DETAIL_FILE = "detail.file";
	public static final String P_BESTOF_FILE = "bestof.file";
	/**
	 * Parameter holding the detail level; it is compared case-insensitively against the three
	 * DETAIL_ constants below.
	 */
	public static final String P_DETAIL = "detail";

	/** Detail levels for output. "total" prints all individuals for all generations. "partial" prints only the individuals from every 100th generation. "none" doesn't print the individuals file.  */
	public static final String DETAIL_TOTAL = "total";
	public static final String DETAIL_PARTIAL = "partial";
	public static final String DETAIL_NONE = "none";

	/** Log for each generation details */
	public int breedLog[];
	
	/** Log for each generation best of details */
	public int bestOfLog;

	/** Log for each generation, if it happens. */
	public int metaControleLog[];
	
	/** Statistics details file (detail and meta-control logs) */
	private File breedStatisticsFile;
	
	/** Statistics best-of file */
	private File bestOfStatisticsFile;
	
	/** Should we compress the statistics file? */
	boolean compress;

	/** Current generation */
	int generation = -1;

	/** Print the details to the program. Only print X generation. */
	private boolean logDetails = false;

	/**
	 * Set together with logDetails in postEvaluationStatistics; when true, each individual for
	 * which hasBigSigma(BIG_SIGMA) holds is written to a separate meta-control log for its
	 * subpopulation.
	 */
	public boolean logMetaControle = false;
	
	/** big sigma definition */
	public static final double BIG_SIGMA = 0.01;
	
	/**
	 * Sized to state.numGenerations in setup and indexed by the internal generation counter; each
	 * slot receives best_of_all as it stood after that generation's evaluation, so it holds the
	 * best so far rather than that generation's own best.
	 */
	public Individual[] best_of_generation;
	/**
	 * Best individual seen across all evaluated generations, changed only in getBestOfIndividual;
	 * it is null until the first postEvaluationStatistics call and is printed again by
	 * finalStatistics.
	 */
	public Individual best_of_all;

	/** Detail level for output: "total", "partial" or "none" */
	private String detailLevel;

	
	/**
	 * Reads the file names, the compression flag and the detail level, and opens only the best-of
	 * log here; detail logs are opened one generation at a time by newGeneration.
	 */
	public void setup(final EvolutionState state, final Parameter base) {
		super.setup(state, base);

		breedStatisticsFile = state.parameters.getFile(base.push(P_DETAIL_FILE), null);
		// P_COMPRESS is not declared in this class, so it comes from a superclass; the same
		// compress flag is passed to every log this class adds.
		compress = state.parameters.getBoolean(base.push(P_COMPRESS), null, false);

		bestOfStatisticsFile = state.parameters.getFile(base.push(P_BESTOF_FILE), null);
		
		best_of_generation = new Individual[state.numGenerations];

		//Details Level
		detailLevel = state.parameters.getString(base.push(P_DETAIL), null);
		// Without a detail file there is nowhere to write the detail and meta-control logs.
		if (breedStatisticsFile == null) detailLevel = DETAIL_NONE;

		//Best Of file
		if (bestOfStatisticsFile != null)
			try {
				// Registered once for the whole run; every best-of write goes through bestOfLog,
				// and if no best-of file is named the field keeps its default 0.
				bestOfLog = state.output.addLog(bestOfStatisticsFile, Output.V_NO_GENERAL - 1, false, !compress,compress);
			} catch (IOException e) {
				// Output.fatal stops the run, so statistics never go on without the best-of log
				// once a file for it was named.
				state.output.fatal("An IOException occurred while trying to create the log " + bestOfStatisticsFile + ":\n" + e);
			}

	}

	/**
	 * Moves the internal counter from -1 to 0 and allocates breedLog; logDetails is still false at
	 * this point, so no detail log is opened yet.
	 */
	public void postInitializationStatistics(final EvolutionState state) {
		super.postInitializationStatistics(state);
		newGeneration(state);
	}
	
	public void postEvaluationStatistics(final EvolutionState state) {

		super.postEvaluationStatistics(state);
		SASCIndividual ind = null;
		// Example: state.generation 200 gives teste 0 and 250 gives 50; under 'partial' only the
		// first of these is logged.
		int teste = state.generation%100;

		/** Verify details level */
		if(detailLevel.toLowerCase().equals(DETAIL_NONE)){
			logDetails = false;
			logMetaControle = false;
		}
		else if ((state.generation > 0 && teste == 0 && detailLevel.toLowerCase().equals(DETAIL_PARTIAL))){
			logDetails = true;
			logMetaControle = true;
		}
		else if (detailLevel.toLowerCase().equals(DETAIL_TOTAL)){
			// 'total' logs every generation, generation 0 included.
			logDetails = true;
			logMetaControle = true;
		}
		else {
			logDetails = false;
			logMetaControle = false;
		}

		// Generation 0 is the first point where logDetails is known, so the counter is stepped
		// back and newGeneration runs again to open the detail logs if they are needed; trace:
		// postInitializationStatistics left 0, the decrement gives -1, and newGeneration brings it
		// back to 0.
		if (state.generation == 0 ){
			generation--;
			newGeneration(state);
		}

		// Tracks whether the meta-control log of the subpopulation being scanned has been opened;
		// it is reset for each subpopulation below.
		boolean metaControleInitialized = false;
		//Parte detalhada - impressao de todos os individuos (no modo parcial, a cada 100 geracoes)
		if(logDetails){
			// Each subpopulation writes to its own detail log, opened by newGeneration; subsection
			// titles number individuals from 1.
			for (int j=0; j < state.population.subpops.length; j++){
				state.output.println("\\section {Evaluation} ", Output.V_NO_GENERAL, breedLog[j]);
				for (int i=0; i< state.population.subpops[j].individuals.length; i++)
				{
					// The cast requires every individual in every subpopulation to be a
					// SASCIndividual.
					ind = (SASCIndividual) state.population.subpops[j].individuals[i];
					state.output.println("\\subsection {Individual  " + (i+1) +"}", Output.V_NO_GENERAL, breedLog[j]);
					state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL, breedLog[j]);
					ind.printIndividualForHumans(state, breedLog[j], Output.V_NO_GENERAL);
				}	
			}
		}

		//Parte de meta-controle - impressao dos individuos com big sigma.
		if(logMetaControle){
			//Para cada subpopulacao
			for (int j=0; j < state.population.subpops.length; j++){
				metaControleInitialized = false;
				for (int i=0; i< state.population.subpops[j].individuals.length; i++)
				{
					ind = (SASCIndividual) state.population.subpops[j].individuals[i];
					// The meta-control log is opened lazily at the first individual with a big
					// sigma, so a subpopulation without one gets no meta-control file for this
					// generation.
					if (ind.hasBigSigma(BIG_SIGMA)){
						if(!metaControleInitialized){
							// initMetaControleFile reallocates metaControleLog on each call, so
							// only entry j is valid afterwards; the log for j is ended and closed
							// below before the next subpopulation is scanned.
							initMetaControleFile(state,j);
							metaControleInitialized = true;
						}
						state.output.println("\\subsection {Individual  " + (i+1) +"}", Output.V_NO_GENERAL, metaControleLog[j]);
						state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL, metaControleLog[j]);
						ind.printIndividualForHumans(state, metaControleLog[j], Output.V_NO_GENERAL);
					}
				}
				if(metaControleInitialized){
					state.output.println("\\end{document} \n", Output.V_NO_GENERAL, metaControleLog[j]);					
					// Closing the writer right after \end{document} completes the file; a later
					// generation adds a new log instead of reusing this one.
					state.output.log(metaControleLog[j]).writer.close();
				}
			}
		}

		//Best of each generation - monitora os melhores generation
		//Best of all
		if(generation == 0){
			// The best-of preamble is written once, at the first evaluation; the log itself was
			// added in setup.
			initBestOfFile(state);
		}
		// This is the index of the current generation's best, while ind below is best_of_all, so
		// the printed individual can come from an earlier generation than the one the index refers
		// to.
		int indexBestOf = getIndexOfBestOfIndividual(state);
		ind = (SASCIndividual) getBestOfIndividual(state);
		// Stores the best so far, not the best of this generation alone.
		best_of_generation[generation] = best_of_all;
		state.output.println("\\section {Generation "+generation+"} ", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\subsection {Best Individual (index  " + indexBestOf +")} ", Output.V_NO_GENERAL, bestOfLog);
		ind.printIndividualForHumans(state, bestOfLog,Output.V_NO_GENERAL);
		
		
			
		return;
	}


	/**
	 * Opens the meta-control log of one subpopulation for the current generation and writes the
	 * LaTeX preamble, titled with the output prefix and the generation; state.output must be an
	 * OutputMestrado for the casts here and in newGeneration.
	 */
	private void initMetaControleFile(EvolutionState state, int subpopulation) {

		// A new array on every call, so earlier entries drop back to 0; postEvaluationStatistics
		// allows this because it finishes each subpopulation's log before the next call.
		metaControleLog = new int[state.population.subpops.length];
		if (breedStatisticsFile != null)
		try {
			// breedStatisticsFile is non-null whenever this runs, because setup forces the 'none'
			// level otherwise; the label names subpopulation and generation, for example
			// subpop.1.meta-gen.100.
			metaControleLog[subpopulation] = ((OutputMestrado)state.output).addLog(breedStatisticsFile, Output.V_NO_GENERAL - 1, false, !compress,compress, "subpop." + subpopulation +".meta-gen."+ generation);
		} catch (IOException e) {
			state.output.fatal("An IOException occurred while trying to create the log " + breedStatisticsFile + ":\n" + e);
		}

		// The preamble goes only to the log of the subpopulation passed in.
		int i = subpopulation;
				// This preamble is the same as the one in newGeneration and, apart from the title,
				// the one in initBestOfFile; a change to one should be copied to the others.
				state.output.println("\\documentclass[] {article} \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage{epic}     % required by ecltree and fancybox packages \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\usepackage{ecltree}  % to draw the GP trees \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\usepackage{fancybox} % required by \\Ovalbox \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage{color} \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage[brazil]{babel} \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage[latin1]{inputenc}   \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage[ps2pdf, bookmarks=true, bookmarksnumbered=false, bookmarksopen=false, colorlinks=true,linkcolor=webred]{hyperref}", Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\definecolor{webgreen}{rgb}{0, 0.5, 0}", Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\definecolor{webblue}{rgb}{0, 0, 0.5}", Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\definecolor{webred}{rgb}{0.5, 0, 0}", Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\usepackage[b0paper, landscape]{geometry} \n", Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\begin{document} \n",Output.V_NO_GENERAL, metaControleLog[i]);
				// Title example: prefix P and generation 100 give 'P Generation 100'.
				state.output.println("\\title {" +((OutputMestrado)state.output).getPrefix()+ " Generation "+  generation + "} \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\maketitle \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("\\tableofcontents \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("% minimum distance between nodes on the same line \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\setlength{\\GapWidth}{1em} \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("% draw with a thick dashed line, very nice looking \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\thicklines \\drawwith{\\dottedline{2}} \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("% draw an oval and center it with the rule.  You may want to fool with the \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("% rule values, though these seem to work quite well for me.  If you make the \n",Output.V_NO_GENERAL, metaControleLog[i]);
				state.output.println("% rule smaller than the text height, then the GP nodes may not line up with \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("% each other horizontally quite right, so watch out. \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\newcommand{ \\gpboxcolor}[2]{" +
										"    \\colorbox {#2} {" +
										"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
										"   }" +
										"     } \n", Output.V_NO_GENERAL,metaControleLog[i]);
				state.output.println("\\newcommand{ \\gpbox}[1]{"+
										"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
										"     } \n", Output.V_NO_GENERAL, metaControleLog[i]);	
				state.output.println("\\newcommand{ \\gpshadowcolor}[2]{"+
						"    \\colorbox {#2} {"+
						"        \\shadowbox{#1\\rule[-.7ex]{0ex}{2.7ex}}"+
						"   }" +
						"     }  \n", Output.V_NO_GENERAL, metaControleLog[i]);
			
			
		
	}
		
	
	
	
	/**
	 * Gets the best individual found so far (highest fitness, ties broken by the number of building blocks)
	 * @return best ind
	 */
	public Individual getBestOfIndividual(final EvolutionState state){
		// Finds each subpopulation's best by the higher fitness() value, breaking exact ties by
		// more totalBuildingBlocks, then merges it into best_of_all by the same rule; the result
		// is best_of_all, not the current generation's best.
		int i = 0;
		Individual bestInd = null;
		MDLFitness fit = null; 
		
		for (int subPop=0; subPop < state.population.subpops.length; subPop++){
			//Recuperando get best
			bestInd = state.population.subpops[subPop].individuals[0];
			// The scan starts at index 0, comparing the first individual with itself without
			// replacing it; strict comparisons keep the earliest of fully tied individuals.
			for (i=0; i< state.population.subpops[subPop].individuals.length; i++)
			{
				// Every fitness must be an MDLFitness, or the cast throws.
				fit = (MDLFitness) state.population.subpops[subPop].individuals[i].fitness;
				// Example: fitness 0.8 with 5 building blocks beats 0.8 with 3, but 0.7 with 9
				// blocks loses to 0.8.
				if(fit.fitness() > bestInd.fitness.fitness() || (fit.fitness() == bestInd.fitness.fitness() && fit.totalBuildingBlocks > ((MDLFitness)bestInd.fitness).totalBuildingBlocks)){
					bestInd = state.population.subpops[subPop].individuals[i];
				}
			}
			// The first call seeds best_of_all; after that it changes only when a subpopulation's
			// best strictly beats it, so it carries over from one generation to the next.
			if (best_of_all == null) best_of_all = bestInd;
			// comparacao entre geracoes
			else if (bestInd.fitness.fitness() > best_of_all.fitness.fitness() || (bestInd.fitness.fitness() == best_of_all.fitness.fitness() && ((MDLFitness)bestInd.fitness).totalBuildingBlocks > ((MDLFitness)best_of_all.fitness).totalBuildingBlocks)){
				best_of_all = bestInd;
			}
		}
		
		return best_of_all;
	}

	/**
	 * Recupera o index do best ind da geracao (maior fitness, empate decidido pelo numero de building blocks)
	 * @return int - indice do best
	 */
	public int getIndexOfBestOfIndividual(final EvolutionState state){
		// Uses the same ordering as getBestOfIndividual but keeps only the position within the
		// subpopulation.
		int i = 0;
		// Not reset between subpopulations: the result is the position of the last improvement
		// found in any subpopulation, or 0 when every subpopulation's first individual is its
		// best.
		int indexBestOf = 0;
		Individual bestInd = null;
		MDLFitness fit = null; 

		for (int subPop=0; subPop < state.population.subpops.length; subPop++){
			bestInd = state.population.subpops[subPop].individuals[0];
			for (i=0; i< state.population.subpops[subPop].individuals.length; i++)
			{
				fit = (MDLFitness)state.population.subpops[subPop].individuals[i].fitness;
				if(fit.fitness() > bestInd.fitness.fitness() || (fit.fitness() == bestInd.fitness.fitness() && fit.totalBuildingBlocks > ((MDLFitness)bestInd.fitness).totalBuildingBlocks)){
					indexBestOf = i;
					bestInd = state.population.subpops[subPop].individuals[i];
				}
			}
		}
		return indexBestOf;
	}


	/**
	 * Create the breed log ( for each generation)
	 * @param state
	 */
	public void newGeneration(final EvolutionState state) {

		// The only place the counter moves, and it moves before the log labels and titles are
		// built, so the files are named for the generation about to be bred or evaluated.
		generation++;

		// Allocated once, on the first call from postInitializationStatistics, and sized to the
		// subpopulation count at that time.
		if (breedLog == null) breedLog = new int[state.population.subpops.length];

		// Files are opened only when logDetails asks for them. Under "partial",
		// preBreedingStatistics sets it for the generation about to be bred.
		if (logDetails){
			if (breedStatisticsFile != null)
				try {
					for (int i=0; i < state.population.subpops.length; i++){
						// Label example: subpopulation 0 at generation 100 gives 'subpop.0.gen
						// 100'.
						breedLog[i] = ((OutputMestrado)state.output).addLog(breedStatisticsFile, Output.V_NO_GENERAL - 1, false, !compress,compress, "subpop." + i +".gen "+ generation);
					}
				} catch (IOException e) {
					state.output.fatal("An IOException occurred while trying to create the log " + breedStatisticsFile + ":\n" + e);
				}

				// One preamble per subpopulation log; each document is ended later, in
				// preBreedingStatistics or finalStatistics.
				for (int i=0; i < state.population.subpops.length; i++){
					state.output.println("\\documentclass[] {article} \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage{epic}     % required by ecltree and fancybox packages \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\usepackage{ecltree}  % to draw the GP trees \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\usepackage{fancybox} % required by \\Ovalbox \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage{color} \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage[brazil]{babel} \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage[latin1]{inputenc}   \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage[ps2pdf, bookmarks=true, bookmarksnumbered=false, bookmarksopen=false, colorlinks=true,linkcolor=webred]{hyperref}", Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\definecolor{webgreen}{rgb}{0, 0.5, 0}", Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\definecolor{webblue}{rgb}{0, 0, 0.5}", Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\definecolor{webred}{rgb}{0.5, 0, 0}", Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\usepackage[b0paper, landscape]{geometry} \n", Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\begin{document} \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\title {" +((OutputMestrado)state.output).getPrefix()+ " Generation "+  generation + "} \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\maketitle \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("\\tableofcontents \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("% minimum distance between nodes on the same line \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\setlength{\\GapWidth}{1em} \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("% draw with a thick dashed line, very nice looking \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\thicklines \\drawwith{\\dottedline{2}} \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("% draw an oval and center it with the rule.  You may want to fool with the \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("% rule values, though these seem to work quite well for me.  If you make the \n",Output.V_NO_GENERAL, breedLog[i]);
					state.output.println("% rule smaller than the text height, then the GP nodes may not line up with \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("% each other horizontally quite right, so watch out. \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\newcommand{ \\gpboxcolor}[2]{" +
							"    \\colorbox {#2} {" +
							"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
							"   }" +
					"     } \n", Output.V_NO_GENERAL,breedLog[i]);
					state.output.println("\\newcommand{ \\gpbox}[1]{"+
							"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
					"     } \n", Output.V_NO_GENERAL, breedLog[i]);	
					state.output.println("\\newcommand{ \\gpshadowcolor}[2]{"+
							"    \\colorbox {#2} {"+
							"        \\shadowbox{#1\\rule[-.7ex]{0ex}{2.7ex}}"+
							"   }" +
					"     }  \n", Output.V_NO_GENERAL, breedLog[i]);

				}
		}

		return;

	}

	/**
	 * Create the best of log ( complete experiment)
	 * @param state
	 */
	public void initBestOfFile(final EvolutionState state) {

		// Written once, by postEvaluationStatistics at generation 0; the document stays open for
		// the whole run and is ended only in finalStatistics.
		state.output.println("\\documentclass[] {article} \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage{epic}     % required by ecltree and fancybox packages \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\usepackage{ecltree}  % to draw the GP trees \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\usepackage{fancybox} % required by \\Ovalbox \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage{color} \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage[brazil]{babel} \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage[latin1]{inputenc}   \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage[ps2pdf, bookmarks=true, bookmarksnumbered=false, bookmarksopen=false, colorlinks=true,linkcolor=webred]{hyperref}", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\definecolor{webgreen}{rgb}{0, 0.5, 0}", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\definecolor{webblue}{rgb}{0, 0, 0.5}", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\definecolor{webred}{rgb}{0.5, 0, 0}", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\usepackage[b0paper, landscape]{geometry} \n", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\begin{document} \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\title {Best Individuals by Generation} \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\maketitle \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\tableofcontents \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("% minimum distance between nodes on the same line \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\setlength{\\GapWidth}{1em} \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("% draw with a thick dashed line, very nice looking \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\thicklines \\drawwith{\\dottedline{2}} \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("% draw an oval and center it with the rule.  You may want to fool with the \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("% rule values, though these seem to work quite well for me.  If you make the \n",Output.V_NO_GENERAL, bestOfLog);
		state.output.println("% rule smaller than the text height, then the GP nodes may not line up with \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("% each other horizontally quite right, so watch out. \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\newcommand{ \\gpboxcolor}[2]{" +
				"    \\colorbox {#2} {" +
				"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
				"   }" +
		"     } \n", Output.V_NO_GENERAL,bestOfLog);
		state.output.println("\\newcommand{ \\gpbox}[1]{"+
				"        \\Ovalbox{#1\\rule[-.7ex]{0ex}{2.7ex}}" +
		"     } \n", Output.V_NO_GENERAL, bestOfLog);	
		state.output.println("\\newcommand{ \\gpshadowcolor}[2]{"+
				"    \\colorbox {#2} {"+
				"        \\shadowbox{#1\\rule[-.7ex]{0ex}{2.7ex}}"+
				"   }" +
		"     }  \n", Output.V_NO_GENERAL, bestOfLog);

	}	

	
	/**
	 * Adds the end code to close one subpopulation log and opens another.
	 */
	public void preBreedingStatistics(final EvolutionState state){

		// The order matters: the current detail logs are ended and closed, then logDetails is
		// recomputed for the next generation, then newGeneration opens the logs that the Breeding
		// header and the operator hooks write to.
		super.preBreedingStatistics(state);
		for (int i=0; i < state.population.subpops.length; i++){
			// Only logs opened under logDetails are ended here; under 'partial' that is the log of
			// a generation divisible by 100.
			if (logDetails) {
				state.output.println("\\end{document} \n", Output.V_NO_GENERAL, breedLog[i]);
				state.output.log(breedLog[i]).writer.close();
			}
		}
		// Under "partial" only every 100th generation is logged, from its breeding on.
		if (detailLevel.toLowerCase().equals(DETAIL_PARTIAL)) logDetails = (state.generation + 1) % 100 == 0;
		// Example under 'partial': breeding at state.generation 99 sets logDetails and the counter
		// moves to 100, so the logs labelled gen 100 get the breeding of 100 and later its
		// evaluation; at the next breeding the flag turns off again.
		newGeneration(state); 
		for (int i=0; i < state.population.subpops.length; i++){
			// Header for the operator hooks that follow, whose subsections go to the same breedLog
			// entry.
			if (logDetails)			state.output.println("\\section{Breeding}", Output.V_NO_GENERAL,  breedLog[i]);
		}
	}

	/**
	 * Creates the subsection for crossover of the individual.
	 */
	public void preCrossoverStatistics(final EvolutionState state, final int individualOrder, final int subpopulation) {
		// individualOrder is zero-based and is printed from 1; nothing is written unless this
		// generation is logged.
		if (logDetails) state.output.println("\\subsection{Individual "+ (individualOrder+1) + " - Crossover}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);		
	}

	/**
	 * Creates the subsection for mutation of the individual.
	 */
	public void preMutationStatistics(final EvolutionState state, final int individualOrder, final int subpopulation) {
		// Same numbering and logDetails check as the crossover hook.
		if (logDetails) state.output.println("\\subsection{Individual "+ (individualOrder+1) + " - Mutation}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);		
	}
	
	/**
	 * Creates the subsection for reproduction of the individual.
	 */
	public void preReproductionStatistics(final EvolutionState state, final int individualOrder, final int subpopulation) {
		// Same numbering and logDetails check as the crossover hook.
		if (logDetails) state.output.println("\\subsection{Individual "+ (individualOrder+1) + " - Reproduction}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);		
	}
	
	
	public void postCrossoverStatistics(final EvolutionState state){
	}


	/**
	 * Writes the selected crossover parent: children generated so far, fitness and the tree with the selected node.
	 */
	public void printCrossoverParent(final EvolutionState state, final GPIndividual ind, final SASCNode node, final int orderParent, final int subpopulation, final int subpopParent){
		// ind must be a SASCIndividual for childGenerated; the tree drawn is the root child of the
		// first tree, rendered with the selected node marked.
		if (logDetails){
			state.output.println("\\subsubsection{Parent selected "+ orderParent + " - subpop: "+ subpopParent +"}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);
			// The text reads 'children generated so far' and shows the parent's childGenerated
			// count.
			state.output.println("Filhos gerados at\u00e9 o momento: " + ((SASCIndividual) ind).childGenerated + "\n \n", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("Fitness: " + ind.fitness.fitness() + "\n \n", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			SASCNode metaRoot = (SASCNode) ind.trees[0].child;
			state.output.println(metaRoot.makeLatexTreePreCrossover(node), Output.V_NO_GENERAL, breedLog[subpopulation]);
		}
	}



	/**
	 * Writes the selected mutation parent tree with the selected node.
	 */
	public void printMutationParent(final EvolutionState state, final GPIndividual ind, final SASCNode node, final int subpopulation){
		if (logDetails){
			state.output.println("\\subsubsection{Parent selected}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			SASCNode metaRoot = (SASCNode) ind.trees[0].child;
			// The mutation parent is rendered with the same pre-crossover routine as a crossover
			// parent.
			state.output.println(metaRoot.makeLatexTreePreCrossover(node), Output.V_NO_GENERAL, breedLog[subpopulation]);
		}
	}

	/**
	 * Creates the section for the tree generated by crossover.
	 */
	public void printFirstChildCrossover(final EvolutionState state, final GPIndividual ind, final SASCNode node, final int subpopulation){
		// The root is taken before the logDetails test because resetSwitches below runs whether or
		// not the child is logged.
		SASCNode metaRoot = (SASCNode) ind.trees[0].child;
		if (logDetails){
			state.output.println("\\subsubsection{First Child}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println(metaRoot.makeLatexTreePostCrossover(node), Output.V_NO_GENERAL, breedLog[subpopulation]);
		}
		// Runs after rendering and also when nothing was rendered, so the switches are cleared for
		// every first child.
		metaRoot.resetSwitches();
	}
	
	/**
	 * Creates the section for the tree generated by mutation.
	 */
	public void printMutationChild(final EvolutionState state, final GPIndividual ind, final SASCNode node, final int subpopulation){
		// Taken outside the logDetails test so resetSwitches can run on every mutation child.
		SASCNode metaRoot = (SASCNode) ind.trees[0].child;

		if (logDetails){
			state.output.println("\\subsubsection{Mutation Child}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println(metaRoot.makeLatexTreePostCrossover(node), Output.V_NO_GENERAL, breedLog[subpopulation]);
		}
		// Clears the switches for every mutation child, logged or not.
		metaRoot.resetSwitches();
	}

	/**
	 * Creates the section for the second tree generated.
	 */
	public void printSecondChildCrossover(final EvolutionState state, final GPIndividual ind, final SASCNode node, final int individualOrder, final int subpopulation){
		// Taken outside the logDetails test so resetSwitches can run on every second child.
		SASCNode metaRoot = (SASCNode) ind.trees[0].child;

		if (logDetails){
			state.output.println("\\subsubsection{Second Child}" , Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println("\\hrulefill \n \n ", Output.V_NO_GENERAL,  breedLog[subpopulation]);
			state.output.println(metaRoot.makeLatexTreePostCrossover(node), Output.V_NO_GENERAL, breedLog[subpopulation]);
		}
		// Clears the switches for every second child, logged or not.
		metaRoot.resetSwitches();

	}



	/**
	 * Adds a finishing call for the log. It's necessary to make the tex correct.
	 */
	public void finalStatistics(final EvolutionState state, final int result) {
		// final statistics
		super.finalStatistics(state,result);
		// Ends the detail logs left open by the last newGeneration while logDetails is still true.
		for (int i=0; i < state.population.subpops.length; i++){
			if (logDetails)			state.output.println("\\end{document} \n", Output.V_NO_GENERAL, breedLog[i]);			
		}
		state.output.println("\\section {Best of all Generations} ", Output.V_NO_GENERAL, bestOfLog);
		state.output.println("\\subsection {Best Individual} ", Output.V_NO_GENERAL, bestOfLog);
		// best_of_all is set by the first postEvaluationStatistics, so this needs at least one
		// evaluated generation.
		best_of_all.printIndividualForHumans(state, bestOfLog,Output.V_NO_GENERAL);
		state.output.println("\\end{document} \n", Output.V_NO_GENERAL, bestOfLog);
	}


}
