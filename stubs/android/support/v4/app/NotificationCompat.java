/*
 * Stand-in for the support library's NotificationCompat. Its Builder builds a framework
 * notification with the small icon, priority and content view set on mNotification, in its channel.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;
        /** The notification being built; its fields are copied into the built one. */
        public Notification mNotification = new Notification();

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            mNotification.icon = icon;
            return this;
        }

        public Builder setPriority(int priority) {
            mNotification.priority = priority;
            return this;
        }

        public Notification build() {
            // Only these three fields of mNotification reach the built notification.
            return builder.setSmallIcon(mNotification.icon)
                    .setPriority(mNotification.priority)
                    .setCustomContentView(mNotification.contentView)
                    .build();
        }
    }
}
