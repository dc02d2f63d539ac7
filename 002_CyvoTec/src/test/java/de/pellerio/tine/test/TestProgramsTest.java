package de.pellerio.tine.test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The console test programs of de.pellerio.tine.test.classes, one per group, each in a JVM of its own (they end
 * with System.exit) against the control-system stand-in seeded with examples/tine-test-seed.txt.
 */
class TestProgramsTest {

    /**
     * Resolved against the parent of the working directory, so the tests must run from the module
     * directory; made absolute before it is handed to the child JVM as a property.
     */
    static final Path SEED = Path.of("..", "examples", "tine-test-seed.txt").toAbsolutePath();

    /**
     * An instance field, so each test gets its own directory; it serves as the child's user.home
     * and holds the output files.
     */
    @TempDir
    Path tmp;

    /**
     * A stop time of 0 means the program must end by itself and exit with 0.
     */
    private String run(String program, String... props) throws Exception {
        return run(program, 0, props);
    }

    /** Runs the program to its end, or (one that runs until stopped) stops it after the given seconds. */
    private String run(String program, int stopAfterSeconds, String... props) throws Exception {
        // Uses the java executable of the running JVM. Headless lets AWT-using programs start
        // without a display. Pointing user.home at the temporary directory keeps the real home
        // untouched.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-Duser.home=" + tmp, "-Dtine.stub.data=" + SEED));
        // Extra properties must come before -cp and the class name, since anything after the class
        // name reaches the program as arguments.
        cmd.addAll(List.of(props));
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "de.pellerio.tine.test.classes." + program));
        Path out = tmp.resolve(program + ".out");
        // Output goes to a file rather than a pipe, so a program that prints a lot cannot block on
        // a full pipe. Standard error is merged into the same file.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // A program that ends before the stop time falls through to the normal exit-code check.
        if (stopAfterSeconds > 0 && !p.waitFor(stopAfterSeconds, TimeUnit.SECONDS)) {
            // A stopped program's exit code is not checked. The short wait lets it finish writing
            // before the file is read.
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
            return read(out);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), program + " did not end");
        // The message is built lazily, so the output file is read only when the check fails.
        assertEquals(0, p.exitValue(), () -> program + " failed:\n" + read(out));
        return read(out);
    }

    private static String read(Path p) {
        try {
            // Carriage returns are dropped so the expected "\n" strings also match Windows line
            // ends.
            return Files.readString(p, StandardCharsets.UTF_8).replace("\r", "");
        } catch (java.io.IOException e) {
            // Unchecked, so read can be called inside the assertion's message lambda.
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    void linksPrintValuesAndTheCodeOfAMissingAddress() throws Exception {
        String out = run("CdiVacTLinkTest");
        assertTrue(out.contains("iteration : 49\n/PETRA/PEVAC-SR.CDI/SR2_2.RdStatus : 3\n"
                + "/PETRA/PEVAC-SR.CDI/SL43_4.RdStrom : 118\n/PETRA/PEVAC-SR.CDI/SEK_SL.RdOSchwelle : 250\n"
                + "/PETRA/PEVAC-SR.CDI/SEK_SL.RdErrorCodeAll : 1\n"), out);
        assertTrue(out.endsWith("total num errors : 50\n"), out);
        // each field of the bit field TrimStatus is read from the one seeded register (Voltage: its upper 16 bits)
        out = run("CdiBitfieldTLinkTest", 3);
        // This program runs until stopped, so only what it printed within 3 seconds is checked.
        assertTrue(out.contains("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Voltage/RECV: success\n"), out);
        assertTrue(out.contains("TDataType[format 1, 1/1: 4711]\n"), out);
        assertFalse(out.contains("not found"), out);
    }

    @Test
    void structuresReadBySeededLayoutAndDumpTheirByteLayout() throws Exception {
        String out = run("TLinkStructTest");
        // the layout of "Nested" (with two "Point" fields) comes from the server's STRUCTINFO entries
        // FunkyInfo's image field holds the seeded frame buffer
        assertTrue(out.startsWith("Nested { label=segment; start=Point { x=0.5; y=1.5; }; end=Point { x=2.5; y=3.5; }; count=2; }\n"
                + "struct { amplitude=128.5; frequency=5.0; noise=0.25; phase=90.0; strfields=funky,sine,generator,zero; imgfield=image of 1024 bytes; }\n"
                + "byte 1000 : 42\nTEST1 name de.pellerio.tine.test.classes.TLinkStructTest$1TEST1 length 56\n"
                + "TEST2 name de.pellerio.tine.test.classes.TLinkStructTest$1TEST2 length 120\nbyte dump :\n\n"
                // 1.1f 1.2f 1.3f, then the ints 2 and 3, the shorts 4 and 5 and "my test ..."
                + " 63 -116 -52 -51 63 -103 -103 -102 63 -90 102 102 0 0 0 2 0 0 0 3 0 4 0 5 109 121 32"), out);
    }

    @Test
    void queriesListWhatTheStoreHolds() throws Exception {
        String out = run("TQueryTest");
        assertTrue(out.startsWith("PETRA hall north-east rack 12\n\n\nlab 2\n"
                + "FAN1PE: location PETRA hall north-east rack 12, description frequency diagnostics fan-out 1\n"
                + "BUNCH1\nBUNCH2\nokay : call 0\n"), out);
        // Counts occurrences: with limit -1 trailing empty pieces are kept, so a match at the very
        // end still counts. For example, "a okay : call b okay : call" splits into 3 pieces,
        // giving 2.
        assertEquals(300, out.split("okay : call", -1).length - 1);
        assertFalse(out.contains("not okay"), out);
        // a server's settings, equipment module, aliases, property descriptions and group members come from the seed
        out = run("GetAndDoSelfTest");
        // the record ACTIVITY is read into a buffer sized by the AQS layout that building a TServerStatistics registers
        assertTrue(out.contains("\n/PETRA/BLM: pollRate=1000; minPollRate=100; maxClients=64;\nYes!\nEQM: TOPUPEQM\nEQM: CDIEQM\n"
                + "size in bytes: 16\nTDataType[format 7 AQS, 16/16: 95,2,-50,102,0,0,0,3,0,0,0,2,0,0,0,100]\n"), out);
        assertTrue(out.contains("\nTTFBLM -> /TTF2/BLM.1\nBLM1 -> /TTF2/BLM.1\nSOUNDFEC -> SOUND.1\n"
                + "modulator RF1 states array type 2; row size: 16\nRF.Cav.NR : prefix CAV_NR_; postfix .RF; index 1\n"), out);
        assertTrue(out.contains("\nMag.Group\nL2Mag.Quads\nL2Mag.Steerers\n"), out);
        // archived points: the STATE server has no archive (a negative count), so the states come from HISTORY
        assertTrue(run("GetOpHistoryInfo").startsWith("success 3\naddress not found 0\nrunning @ 09.02.17 06:00:00.000\n"
                + "access @ 09.02.17 14:30:00.000\nstudies @ 09.02.17 18:00:00.000\nreturned 3 entries\n"));
    }

    @Test
    void loggerReadsAndAppendsEntries() throws Exception {
        // Six days in milliseconds, 6 * 24 * 60 * 60 * 1000 = 518,400,000, computed as a long.
        long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
        Path log = tmp.resolve("clog.txt");
        // The extra tab-separated entry is placed first, so it is the first line the program
        // prints.
        Files.writeString(log, sixDaysAgo + "\t" + sixDaysAgo + "\t1\t1\tDESY2\tRF\tcavity\tcavity 3 tripped\n"
                + Files.readString(Path.of("..", "examples", "tine-test-clog.txt")));
        // The program reads and appends to this temporary copy, never to the example file.
        String out = run("CLogTest", "-Dtine.stub.logfile=" + log);
        assertTrue(out.startsWith(sixDaysAgo + " DESY2 RF cavity 1/1 cavity 3 tripped\n"), out);
        assertTrue(out.endsWith("The retrieved logger is: 'EVENTSTORE'.\n"), out);
        String written = Files.readString(log);
        // Fields the program leaves empty are written as a backslash followed by N.
        assertTrue(written.contains("\t0\t0\t\\N\t\\N\t\\N\tjava test entry\n"), written);
        assertTrue(written.contains("\t1\t1\tTEST\tTEST\t\\N\tjava test entry with a bit more information\n"), written);
    }

    /**
     * The whole output is compared, so any extra or missing line fails the test.
     */
    @Test
    void alarmsShowSeededDefinitionsArchiveRegionsAndCodes() throws Exception {
        // only the archived alarms of code 999 within 11.04.18 are printed
        assertEquals("alarm 100 KeyMissing (severity 6): key not in its box; device: key box\n"
                + "alarm 101 BoxOpen (severity 4): key box open; device: key box\n"
                + "Tor_NO : DoorOpen @ 11.04.18 08:15:00.000\nTor_SW : DoorOpen @ 11.04.18 17:42:30.000\n"
                + "Halle NO:1\nHalle O:2\nHalle SW:3\ncode 20\ncode 21\n\n", run("AlarmManagerTest"));
    }
}
