/*
 * Starts an interactive sh or su process and feeds it the command followed by exit. It then
 * collects stdout, stderr and the exit status, in that order, into a CommandResult. Any exception,
 * for example when su can't be started, becomes exit code -1 with the exception's text as
 * errorMsg.
 */
package com.lorvono;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Runs a shell command (as root through su when asked) and keeps its exit code and output. */
public class ShellUtils {

    public static class CommandResult {
        public int exitCode;
        public String successMsg;
        public String errorMsg;
    }

    public static CommandResult exec(String command, boolean root) {
        CommandResult result = new CommandResult();
        try {
            java.lang.Process process = Runtime.getRuntime().exec(root ? "su" : "sh");
            try (OutputStream in = process.getOutputStream()) {
                // The trailing exit makes the shell quit, and closing stdin ends its input, so the
                // reads below reach the end of their streams.
                in.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            }
            result.successMsg = read(process.getInputStream());
            result.errorMsg = read(process.getErrorStream());
            result.exitCode = process.waitFor();
        } catch (Exception e) {
            result.exitCode = -1;
            result.errorMsg = e.toString();
        }
        return result;
    }

    private static String read(InputStream stream) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Output is decoded as UTF-8 and trimmed, so a trailing newline from the command is
        // dropped.
        return out.toString("UTF-8").trim();
    }
}
