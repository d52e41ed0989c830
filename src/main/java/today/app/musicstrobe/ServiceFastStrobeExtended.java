package today.app.musicstrobe;

/**
 * The fast strobe that the app starts; FastStrobeService holds its work.
 */
public class ServiceFastStrobeExtended extends FastStrobeService {
}
