package view;

/**
 * The launcher activity: the strobe screen of MainActivity.
 */
public class ActivityStrobeExtended extends MainActivity {
}
