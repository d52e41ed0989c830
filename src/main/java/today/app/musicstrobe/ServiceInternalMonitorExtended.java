package today.app.musicstrobe;

/**
 * The internal audio monitor that the app starts; InternalMonitorService holds its work.
 */
public class ServiceInternalMonitorExtended extends InternalMonitorService {
}
