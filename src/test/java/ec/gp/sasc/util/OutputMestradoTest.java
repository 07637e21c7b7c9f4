/*
 * Checks how OutputMestrado names log files: the file prefix goes first, an extra name argument
 * goes between the prefix and the file name, and addLogWithoutPrefix writes the bare name.
 */
package ec.gp.sasc.util;

import static org.junit.Assert.assertTrue;

import ec.util.Output;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputMestradoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void suffixAndBareNamesLeaveThePrefixInPlace() throws Exception {
        File dir = folder.getRoot();
        OutputMestrado output = new OutputMestrado(true, Output.V_VERBOSE);
        output.setFilePrefix("job.0.");
        // The trailing "gen.1." lands after the prefix, giving job.0.gen.1.detail.tex.
        output.addLog(new File(dir, "detail.tex"), Output.V_NO_GENERAL - 1, false, true, false, "gen.1.");
        output.addLog(new File(dir, "after.tex"), Output.V_NO_GENERAL - 1, false, true, false);
        // Written as bare.tex; the next addLog checks that the prefix still applies afterwards.
        output.addLogWithoutPrefix(new File(dir, "bare.tex"), Output.V_NO_GENERAL - 1, false, true, false);
        output.addLog(new File(dir, "last.tex"), Output.V_NO_GENERAL - 1, false, true, false);
        // Closes every log before the files are checked.
        output.close();

        assertTrue(new File(dir, "job.0.gen.1.detail.tex").exists());
        assertTrue(new File(dir, "job.0.after.tex").exists());
        assertTrue(new File(dir, "bare.tex").exists());
        assertTrue(new File(dir, "job.0.last.tex").exists());
    }
}
