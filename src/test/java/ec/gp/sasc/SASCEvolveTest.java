package ec.gp.sasc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SASCEvolveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aRunWritesTheBestOfFileAndADetailFilePerGeneration() throws Exception {
		File dir = folder.getRoot();
		SASCEvolve.main(SASCTestSupport.args(dir, "generations=3", "evalthreads=2"));

		String bestOf = Files.readString(new File(dir, "job.0.bestof.tex").toPath());
		for (int generation = 0; generation < 3; generation++)
			assertTrue(bestOf.contains("\\section {Generation " + generation + "}"));
		assertTrue(bestOf.contains("\\section {Best of all Generations}"));
		// SASCEvaluator fills in the symbolic form that the fitness prints.
		assertFalse(bestOf.contains("$ null$"));
		assertTrue(bestOf.trim().endsWith("\\end{document}"));
		assertEquals(3, dir.list((d, name) -> name.startsWith("job.0.subpop.0.gen ")).length);
	}

	@Test
	public void aBigSigmaBringsMetaControlFiles() {
		File dir = folder.getRoot();
		SASCEvolve.main(SASCTestSupport.args(dir, "gp.sasc.alpha=2", "gp.sasc.mean-shock=2"));

		assertTrue(dir.list((d, name) -> name.contains("meta-gen")).length > 0);
	}
}
