package _sg.state;

/**
 * Stand-in for the speed SDK's shared state flag.
 */
public class SpeedFlags {
    public static String value;
}
