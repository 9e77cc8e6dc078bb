/*
 * Being static, pos starts at 0 and keeps its value for the whole process.
 */
package zenvenex.softwareupdate.SplashActivit1;

/**
 * Values shared between screens. pos is the home tile that MainActivity1.onClick records and
 * onAdClosed reads back.
 */
public class Glob {
    public static int pos;
}
