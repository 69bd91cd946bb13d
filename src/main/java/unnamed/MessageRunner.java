/*
 * Groups static printers, clock-reading methods, Date factories, exception-wrapping methods and
 * fixed-count loops. The class declares no fields, so its methods share no state here and can be
 * called in any order on any instance. Each printed line and each exception message comes from
 * StringDecoder.decode. The clock methods take one System.currentTimeMillis reading and compare
 * later readings against it to choose one of three print branches. The Date methods each return a
 * new java.util.Date stamped at the moment of the call.
 */
package unnamed;

import java.util.Date;

public class MessageRunner {

    /**
     * Static, so it needs no instance; it writes the decoded text plus a line separator to
     * System.out, and the argument array plays no part in what is printed.
     */
    public static void printDefaultMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printWarnMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printErrorMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printInfoMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printLogMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printDebugMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    public static void printTextMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    /**
     * Works the same way as the other static print methods above it: one call to
     * StringDecoder.decode, one println.
     */
    public static void printNoticeMessage(String[] args) {
        System.out.println(StringDecoder.decode(""));
    }

    /**
     * The try block always throws, so the catch always runs and the method never returns normally;
     * wrapping the checked Exception in a RuntimeException lets the method declare no throws
     * clause.
     */
    public void throwWrappedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            // The cause-taking constructor sets this exception's message to cause.toString(), e.g.
            // "java.lang.Exception: " followed by the decoded text, or just "java.lang.Exception"
            // if decode returns null; callers read the decoded text itself through
            // getCause().getMessage().
            throw new RuntimeException(e);
        }
    }

    // Prints a different message depending on whether the clock went back, stood still or moved on
    public void watchClock() {
        long timestamp = System.currentTimeMillis();
        // Each comparison makes its own clock call, so the tests read the clock at different
        // moments: with timestamp 1000, a reading of 1000 here fails "<", and a later reading of
        // 1001 in the next test fails "==", sending control to the last branch.
        if (System.currentTimeMillis() < timestamp) {
            // Reached only if the wall clock is set back between the two readings, since
            // currentTimeMillis follows system time.
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            // Taken when the third reading still equals the first, meaning no millisecond tick
            // fell between them.
            System.out.println(StringDecoder.decode(""));
        } else {
            // Taken whenever time has moved on by the third reading, including when the second
            // reading still matched.
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Follows the same steps as watchClock, so a change to the three-way test there needs the same
     * change here and in every other clock method of this class.
     */
    public void checkClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void compareClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void inspectClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void probeClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Each call makes a separate Date object, so two results are equal only if both were created
     * in the same millisecond.
     */
    public Date newDate() {
        return new Date();
    }

    /**
     * Same behaviour as throwWrappedException: an unconditional throw converted into an unchecked
     * exception that carries the original as its cause.
     */
    public void raiseWrappedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void readClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Like newDate, the Date holds milliseconds since the epoch at the time of the call.
     */
    public Date currentDate() {
        return new Date();
    }

    public void rethrowWrappedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A caller cannot tell which branch ran except by the printed line, since the method returns
     * nothing.
     */
    public void measureClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void sampleClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void examineClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void observeClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * A caller that catches RuntimeException here still sees the Exception type through
     * getCause().
     */
    public void wrapException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void testClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Gives a fresh Date on every call; holding a result does not keep it current.
     */
    public Date now() {
        return new Date();
    }

    public void signalWrappedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void verifyClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    public void reportClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Throws on every call, so any statement placed after the try block in this method would never
     * run.
     */
    public void failWithWrappedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The exception chain is two levels deep: a RuntimeException whose cause is the Exception
     * thrown inside the try.
     */
    public void failWithNestedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseNestedException() {
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void traceClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Returns the current instant, not the start of the day, since Date carries full millisecond
     * time.
     */
    public Date today() {
        return new Date();
    }

    /**
     * Makes three clock calls in the worst case, so its result depends on clock ticks during the
     * call itself.
     */
    public void auditClock() {
        long timestamp = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else if (System.currentTimeMillis() == timestamp) {
            System.out.println(StringDecoder.decode(""));
        } else {
            System.out.println(StringDecoder.decode(""));
        }
    }

    /**
     * Each call allocates a new Date, so callers may change the returned object without affecting
     * later results.
     */
    public Date createDate() {
        return new Date();
    }

    /**
     * Runs the empty body ten times, i from 0 to 9, then returns with no output and no change to
     * any state.
     */
    public void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Same fixed count of ten passes as idleLoop; i is local and discarded on return.
     */
    public void busyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Ten passes with no body; the count is fixed and does not depend on any input.
     */
    public void spinLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Ten empty passes; the loop variable's last value, 10, ends the loop and is never used
     * outside it.
     */
    public void emptyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
