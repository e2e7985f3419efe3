package com.miretra.util.path;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/** Copies the lines of a stream, such as a process's output, to a print stream on its own thread. */
public class StreamPumper extends Thread {
    private final InputStream in;
    private final PrintStream out;
    private String prefix = "";

    public StreamPumper(InputStream in, PrintStream out) {
        this.in = in;
        this.out = out;
        // A daemon, so an unfinished copy never keeps the JVM from exiting.
        setDaemon(true);
    }

    /** Text put before every line copied. */
    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void run() {
        // Reads in the platform default charset; the input stream is closed when copying ends.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(this.in))) {
            String line;
            while ((line = r.readLine()) != null) {
                this.out.println(this.prefix + line);
            }
        } catch (IOException e) {
            // A read error ends the copy with a log line; the output stream stays open.
            HeadwayLogger.info("Stream copy ended: " + e.getMessage());
        }
    }
}
