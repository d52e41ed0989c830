package today.app.musicstrobe;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static state between tests;
 * this puts that state back as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected Settings settings;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = Settings.getInstance();
        set(Analytics.class, "appContext", app);
    }

    @After
    public void resetStatics() throws Exception {
        set(Settings.class, "instance", null);
        set(Analytics.class, "tracker", null);
        PurchaseList.clearItems();
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
