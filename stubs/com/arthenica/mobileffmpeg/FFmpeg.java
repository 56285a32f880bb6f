package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg.FFmpeg), whose native
 * library no registry serves here. execute(String[]) runs Debian's ffmpeg program (/usr/bin/ffmpeg,
 * else ffmpeg on the PATH) with the same arguments and returns its exit code. Its standard input is
 * /dev/null, so it never waits for a key. Only "-loglevel +level" is put in front: it makes ffmpeg
 * tag each line with its level, without changing which lines are printed. Every line ffmpeg prints
 * goes to the log callback (Config.enableLogCallback), and each progress line's time= and size= go to
 * the statistics callback (Config.enableStatisticsCallback). cancel() stops the running ffmpeg, and
 * its execute() then returns Config.RETURN_CODE_CANCEL (255).
 */
public class FFmpeg {

    private static final Pattern LEVEL_PREFIX = Pattern.compile(
            "^((?:\\[[^\\]]* @ 0x[0-9a-fA-F]+\\] )?)\\[(quiet|panic|fatal|error|warning|info|verbose|debug|trace)\\] ");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d{2}):(\\d{2})(?:\\.(\\d+))?");
    private static final Pattern SIZE = Pattern.compile("size=\\s*(\\d+)\\s*(kB|KiB|mB|MiB|B)?");

    private static final Object lock = new Object();
    private static Process process;
    private static boolean cancelled;

    /** Runs ffmpeg with the arguments and waits for it; the result is its exit code, 255 if cancelled. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg");
        command.add("-loglevel");
        command.add("+level");
        command.addAll(Arrays.asList(arguments));

        Process p;
        synchronized (lock) {
            cancelled = false;
            try {
                p = new ProcessBuilder(command)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                        .redirectErrorStream(true)
                        .start();
            } catch (IOException e) {
                Log.e(Config.TAG, "cannot run " + command.get(0), e);
                Config.log(new LogMessage(Level.AV_LOG_FATAL, "cannot run " + command.get(0) + ": " + e.getMessage()));
                return 1;
            }
            process = p;
        }
        try {
            readOutput(p);
            int rc = p.waitFor();
            synchronized (lock) {
                return cancelled ? Config.RETURN_CODE_CANCEL : rc;
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            return Config.RETURN_CODE_CANCEL;
        } finally {
            synchronized (lock) {
                if (process == p) {
                    process = null;
                }
            }
        }
    }

    /** Stops the running ffmpeg, if any; its execute() returns 255. */
    public static void cancel() {
        final Process p;
        synchronized (lock) {
            p = process;
            if (p == null) {
                return;
            }
            cancelled = true;
        }
        // ffmpeg ends on SIGTERM; if it does not within a few seconds it is killed
        p.destroy();
        Thread killer = new Thread(() -> {
            try {
                if (!p.waitFor(3, TimeUnit.SECONDS)) {
                    p.destroyForcibly();
                }
            } catch (InterruptedException ignored) {
            }
        }, "ffmpeg-cancel");
        killer.setDaemon(true);
        killer.start();
    }

    /** Hands each line (ended by \n or by the \r of progress lines) to the callbacks. */
    private static void readOutput(Process p) {
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buffer[i];
                    if (c == '\n' || c == '\r') {
                        handleLine(line.toString());
                        line.setLength(0);
                    } else {
                        line.append(c);
                    }
                }
            }
        } catch (IOException e) {
            // the stream closes when cancel() ends the process
        }
        handleLine(line.toString());
    }

    private static void handleLine(String line) {
        if (line.trim().isEmpty()) {
            return;
        }
        Level level = Level.AV_LOG_INFO;
        String text = line;
        Matcher m = LEVEL_PREFIX.matcher(line);
        if (m.find()) {
            level = Level.valueOf("AV_LOG_" + m.group(2).toUpperCase(java.util.Locale.ROOT));
            text = m.group(1) + line.substring(m.end());
        }
        Config.log(new LogMessage(level, text));

        Matcher time = TIME.matcher(text);
        if (time.find()) {
            Matcher size = SIZE.matcher(text);
            if (size.find()) {
                Config.statistics(new Statistics(toBytes(size), toMillis(time)));
            }
        }
    }

    private static int toMillis(Matcher time) {
        long ms = (Long.parseLong(time.group(2)) * 3600 + Long.parseLong(time.group(3)) * 60
                + Long.parseLong(time.group(4))) * 1000;
        String fraction = time.group(5);
        if (fraction != null) {
            ms += Math.round(Double.parseDouble("0." + fraction) * 1000);
        }
        return (int) ("-".equals(time.group(1)) ? -ms : ms);
    }

    private static long toBytes(Matcher size) {
        long value = Long.parseLong(size.group(1));
        String unit = size.group(2);
        if (unit == null || unit.equals("B")) {
            return value;
        } else if (unit.equals("mB") || unit.equals("MiB")) {
            return value * 1024 * 1024;
        }
        return value * 1024;
    }
}
