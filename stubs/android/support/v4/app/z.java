/*
 * Stand-in for the support library's NotificationCompat (short name z). Its builder c builds a
 * framework notification with the small icon, priority and content view set on M, in its channel.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class z {

    public static class c {
        private final Notification.Builder builder;
        /** The notification being built; its fields are copied into the built one. */
        public Notification M = new Notification();

        public c(Context context) {
            builder = new Notification.Builder(context);
        }

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Small icon. */
        public c a(int icon) {
            M.icon = icon;
            return this;
        }

        /** Priority. */
        public c b(int priority) {
            M.priority = priority;
            return this;
        }

        public Notification a() {
            return builder.setSmallIcon(M.icon)
                    .setPriority(M.priority)
                    .setCustomContentView(M.contentView)
                    .build();
        }
    }
}
