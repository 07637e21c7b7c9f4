/*
 * Remembers the file prefix given to setFilePrefix so it can be changed for a single log and then
 * put back. addLogWithoutPrefix adds one log with an empty prefix, and the six-argument addLog
 * adds one with an extra suffix; both restore the stored prefix afterwards.
 */
package ec.gp.sasc.util;

import ec.util.Output;

import java.io.File;
import java.io.IOException;

public class OutputMestrado extends Output {

    private String prefix;

    public String getPrefix() {
        return prefix;
    }

    private static final long serialVersionUID = 1L;

    public OutputMestrado(boolean storeAnnouncementsInMemory, int _verbosity) {
        super(storeAnnouncementsInMemory, _verbosity);
    }

    @Override
    public void setFilePrefix(String filePrefix) {
        super.setFilePrefix(filePrefix);
        // The prefix is stored here because the superclass value is overwritten by the temporary
        // changes below.
        prefix = filePrefix;
    }

    private void disableFilePrefix() {
        super.setFilePrefix("");
    }

    public void enableFilePrefix() {
        super.setFilePrefix(prefix);
    }

    public synchronized int addLogWithoutPrefix(File filename,
            int _verbosity, boolean postAnnouncements,
            boolean appendOnRestart, boolean gzip) throws IOException {

        disableFilePrefix();
        int logReturn = addLog(filename, _verbosity, postAnnouncements,
                appendOnRestart, gzip);
        // This restores the stored prefix so that logs added later get it again.
        enableFilePrefix();

        return logReturn;
    }

    public synchronized int addLog(File filename, int _verbosity,
            boolean postAnnouncements, boolean appendOnRestart, boolean gzip,
            String prefix2) throws IOException {

        // For example, prefix "run1_" with prefix2 "best" gives "run1_best" for this log only.
        super.setFilePrefix(this.prefix + prefix2);
        int retorno = super.addLog(filename, _verbosity, postAnnouncements,
                appendOnRestart, gzip);
        super.setFilePrefix(this.prefix);

        return retorno;
    }
}
