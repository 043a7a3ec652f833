/*
 * Drains a child process's standard output and error on two background threads while optionally
 * feeding it standard input, then returns its exit code. Each ProcessOutputReader thread copies
 * one stream into a caller-supplied StringBuffer and keeps any IOException for validate to rethrow
 * on the caller's thread. collectOutput starts both readers before writing input and waiting, so
 * the child's output is consumed while it runs.
 */
package DorroVik.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ProcessOutputReader extends Thread{
    private IOException ex;
    private InputStream is;
    private StringBuffer buf;
    
    public ProcessOutputReader (InputStream is, StringBuffer buf) {
        this.is = is;
        this.buf = buf;
    }
    
    @Override
    public void run () {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            int leng;
            char[] cars =  new char[1024];
            // The loop ends when read returns -1 at end of stream, and only the leng characters
            // actually read are appended.
            while ((leng=reader.read(cars,0,cars.length)) >0) {
                buf.append(cars,0,leng);
            }
            reader.close();
        }
        catch (IOException ex) {
            // run cannot throw a checked exception, so the exception is kept here until validate
            // is called after join.
            this.ex = ex;
        }
    }
    
    public void validate () throws IOException {
        if (ex!=null)
            throw ex;
    }
    
    public static int collectOutput (Process process,
            final StringBuffer stdOut,
            final StringBuffer stdErr)
            throws IOException,InterruptedException {
        // Passing null for stdIn writes nothing, but the child's input is still closed.
        return collectOutput (process,stdOut, stdErr,null);
    }
    
    public static int collectOutput (Process process,
            final StringBuffer stdOut,
            final StringBuffer stdErr,
            final String stdIn)
            throws IOException,InterruptedException {
        ProcessOutputReader stdOutReader = new ProcessOutputReader (process.getInputStream(),stdOut);
        stdOutReader.start();
        ProcessOutputReader stdErrReader = new ProcessOutputReader (process.getErrorStream(),stdErr);
        stdErrReader.start();
        OutputStream os = process.getOutputStream();
        if (stdIn!=null && stdIn.length()>0) {
            // getBytes encodes with the platform default charset.
            os.write(stdIn.getBytes());
            os.flush();
        }
        // Closing signals end of input to the child, also when there was nothing to write.
        os.close();
        process.waitFor();
        int exitValue = process.exitValue();
        // Joining after waitFor makes sure both readers have finished appending before the caller
        // reads the buffers or validate checks for a stored exception.
        stdOutReader.join();
        stdErrReader.join();
        stdOutReader.validate();
        stdErrReader.validate();
        return exitValue;
    }
    
    private static void logEvent(String msg) {
        System.out.println(msg);
    }
}
