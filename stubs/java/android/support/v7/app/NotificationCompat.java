// Stand-in for appcompat-v7's old android.support.v7.app.NotificationCompat (removed in 28.0.0): the v4 one, so NotificationCompat.Builder resolves.
package android.support.v7.app;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
