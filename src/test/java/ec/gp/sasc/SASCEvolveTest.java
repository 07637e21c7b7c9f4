/*
 * Runs SASCEvolve.main end to end on sasc.params, writing into a temporary folder, and checks
 * which LaTeX logs appear and what they hold: per-generation sections and detail files, the
 * partial detail mode, and a two-subpopulation run that writes meta-gen files.
 */
package ec.gp.sasc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SASCEvolveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aRunWritesTheBestOfFileAndADetailFilePerGeneration() throws Exception {
		File dir = folder.getRoot();
		// Two evaluation threads take SASCEvaluator's threaded path; three generations mean
		// sections 0 to 2 and three detail files.
		SASCEvolve.main(SASCTestSupport.args(dir, "generations=3", "evalthreads=2"));

		String bestOf = Files.readString(new File(dir, "job.0.bestof.tex").toPath());
		for (int generation = 0; generation < 3; generation++)
			assertTrue(bestOf.contains("\\section {Generation " + generation + "}"));
		assertTrue(bestOf.contains("\\section {Best of all Generations}"));
		// SASCEvaluator fills in the symbolic form that the fitness prints.
		assertFalse(bestOf.contains("$ null$"));
		assertTrue(bestOf.trim().endsWith("\\end{document}"));
		// Detail files are named by generation, one per generation run.
		assertEquals(3, dir.list((d, name) -> name.startsWith("job.0.subpop.0.gen ")).length);
	}

	@Test
	public void partialDetailLogsTheHundredthGenerationFromItsBreedingOn() throws Exception {
		File dir = folder.getRoot();
		// With stat.detail=partial and 102 generations, only generation 100 is expected to get a
		// detail file.
		SASCEvolve.main(SASCTestSupport.args(dir, "generations=102", "stat.detail=partial", "pop.subpop.0.size=10"));

		assertArrayEquals(new String[] { "job.0.subpop.0.gen 100.detail.tex" },
				dir.list((d, name) -> name.endsWith("detail.tex")));
		String log = Files.readString(new File(dir, "job.0.subpop.0.gen 100.detail.tex").toPath());
		assertTrue(log.contains("\\section{Breeding}"));
		assertTrue(log.contains("\\section {Evaluation}"));
		assertTrue(log.trim().endsWith("\\end{document}"));
	}

	@Test
	public void aBigSigmaBringsMetaControlFilesWithTwoSubpopulations() throws Exception {
		File dir = folder.getRoot();
		List<String> overrides = new ArrayList<>(List.of("gp.sasc.alpha=2", "gp.sasc.mean-shock=2", "pop.subpops=2",
				"pop.subpop.1=ec.Subpopulation"));
		// Copies every pop.subpop.0 setting of sasc.params to subpopulation 1, turning " = " into
		// "=" because -p overrides take key=value.
		for (String line : Files.readAllLines(Path.of("src/main/resources/sasc.params")))
			if (line.startsWith("pop.subpop.0."))
				overrides.add(line.replace("pop.subpop.0.", "pop.subpop.1.").replace(" = ", "="));
		// The detail check below expects subpopulation 1's twentieth individual.
		overrides.add("pop.subpop.1.size=20");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured during the run and restored in finally, so a failing run
		// cannot leave it redirected for later tests.
		System.setOut(new PrintStream(printed));
		try {
			SASCEvolve.main(SASCTestSupport.args(dir, overrides.toArray(new String[0])));
		} finally {
			System.setOut(stdout);
		}

		assertTrue(dir.list((d, name) -> name.contains("meta-gen")).length > 0);
		// The smaller second subpopulation is logged whole, and no LaTeX goes to the screen.
		assertTrue(Files.readString(new File(dir, "job.0.subpop.1.gen 0.detail.tex").toPath()).contains("Individual  20}"));
		assertFalse(printed.toString().contains("\\documentclass"));
	}
}
