/*
 * Groups small members that share no state and touch only the clock, the console or exceptions.
 * The date factories each return a fresh Date of the current time. The wrapped throwers always end
 * in a RuntimeException. The clock probes compare one sample with later readings and print one of
 * three StringPool lines. The static printers write one line each, and the loops count to ten with
 * empty bodies.
 */
package unnamed;

import java.util.Date;

public class TimingProbe {
    /**
     * Each call gives a new Date set to the moment of the call, so a caller that mutates it does
     * not affect later results.
     */
    public Date createDate() {
        return new Date();
    }

    /**
     * Wraps the checked Exception in a RuntimeException so callers need no throws clause; the
     * first exception stays reachable through getCause.
     */
    public void throwWrapped() {
        try {
            throw new Exception(StringPool.getMessage(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Works like createDate: a separate Date on every call.
     */
    public Date newDate() {
        return new Date();
    }

    /**
     * Another fresh current-time Date.
     */
    public Date currentDate() {
        return new Date();
    }

    /**
     * Same again: a new Date per call.
     */
    public Date now() {
        return new Date();
    }

    /**
     * Behaves like throwWrapped and never returns normally.
     */
    public void failWrapped() {
        try {
            throw new Exception(StringPool.getMessage(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same wrap-and-throw as throwWrapped.
     */
    public void raiseWrapped() {
        try {
            throw new Exception(StringPool.getMessage(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A fresh Date of the current time, as in createDate.
     */
    public Date createTimestamp() {
        return new Date();
    }

    /**
     * Separate clock reads choose the branch: with sample 1000, a second read of 1000 is not less,
     * then a third read of 1001 is not equal, so the last branch prints even though the second
     * read matched.
     */
    public void checkClock() {
        long sample = System.currentTimeMillis();
        // This is true only if the wall clock stepped backwards between reads, since
        // currentTimeMillis follows system time.
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * args is never read; the method prints one line.
     */
    public static void printNote(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    /**
     * The same three-way comparison as checkClock, with the same separate reads.
     */
    public void compareClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Same sample-then-compare pattern as checkClock.
     */
    public void probeClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Again the checkClock pattern with three possible reads.
     */
    public void sampleClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Prints one line and ignores args.
     */
    public static void printHint(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printSample(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    /**
     * The same three-way clock comparison as checkClock.
     */
    public void testClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * The checkClock pattern once more.
     */
    public void inspectClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Same branches and separate reads as checkClock.
     */
    public void watchClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * The same comparison as checkClock.
     */
    public void verifyClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Writes one line; args is not read.
     */
    public static void printMessage(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printNotice(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    /**
     * A fresh current-time Date, as in createDate.
     */
    public Date createStamp() {
        return new Date();
    }

    /**
     * Same sample-then-compare pattern as checkClock.
     */
    public void examineClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * The checkClock comparison again.
     */
    public void measureClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Same three-way clock comparison as checkClock.
     */
    public void traceClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Like the other static printers, it prints one line and ignores args.
     */
    public static void printInfo(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printLine(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printText(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printStatus(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printBanner(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printHeader(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    public static void printFooter(String[] args) {
        System.out.println(StringPool.getMessage(""));
    }

    /**
     * 0b001010 is the binary literal for 10, so sample runs from 0 to 9 over ten passes of an
     * empty body; nothing is returned and no field changes.
     */
    public void idleLoop() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * Same ten-pass empty loop as idleLoop.
     */
    public void spin() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * The same ten empty passes.
     */
    public void busyLoop() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * The idleLoop count again.
     */
    public void emptyLoop() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * Ten empty passes, as in idleLoop.
     */
    public void spinLoop() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * The same count from 0 to 10 with no body.
     */
    public void countLoop() {
        int sample = 0;

        for(sample = 0; sample < 0b001010; ++sample) {
        }

    }

    /**
     * The same three-way clock comparison as checkClock.
     */
    public void observeClock() {
        long sample = System.currentTimeMillis();
        if (System.currentTimeMillis() < sample) {
            System.out.println(StringPool.getMessage(""));
        } else if (System.currentTimeMillis() == sample) {
            System.out.println(StringPool.getMessage(""));
        } else {
            System.out.println(StringPool.getMessage(""));
        }

    }

    /**
     * Like throwWrapped, it always throws a RuntimeException whose cause is the checked Exception.
     */
    public void rethrowWrapped() {
        try {
            throw new Exception(StringPool.getMessage(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
