package PelveTec;

import DorroVik.engine.ProcessOutputReader;

/**
 * An operating-system command run as a child process, with its output collected.
 */
public class Job {

	public static boolean DEBUG = false;

	private Process process = null;
	private StringBuffer stdOut = new StringBuffer();
	private StringBuffer stdErr = new StringBuffer();
	private int exitValue = -1;

	/**
	 * Runs cmd (split on spaces by Runtime.exec). With waitForEnd the call returns once the
	 * process has ended and both its streams are drained; otherwise the streams are drained in
	 * the background. A command that cannot start gives a Job whose stdout is empty.
	 */
	public static Job execCommand(String cmd, boolean waitForEnd) {
		final Job job = new Job();
		if (DEBUG == true) {
			System.out.println("Job:execCommand " + cmd);
		}//end if
		try {
			job.process = Runtime.getRuntime().exec(cmd);
			if (waitForEnd) {
				job.exitValue = ProcessOutputReader.collectOutput(job.process, job.stdOut, job.stdErr);
			}
			else {
				Thread collector = new Thread("Job:" + cmd) {
					public void run() {
						try {
							job.exitValue = ProcessOutputReader.collectOutput(job.process, job.stdOut, job.stdErr);
						} catch (Exception e) {
							System.out.println(e);
						}//end try-catch block
					}
				};
				collector.setDaemon(true);
				collector.start();
			}//end if
		} catch (Exception e) {
			System.out.println("Job:execCommand " + cmd + " " + e);
		}//end try-catch block
		if (DEBUG == true) {
			System.out.println("Job:execCommand exit " + job.exitValue + " stderr " + job.stdErr);
		}//end if
		return job;
	}//end method execCommand

	public String getStdOut() {
		return stdOut.toString();
	}//end method getStdOut

}//end class Job
