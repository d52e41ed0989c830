/*
 * Stand-in for the support library's AlertDialog (short name d). Its builder a_2 keeps what it is
 * given in a (the message in a.h) and builds a framework AlertDialog from it.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d {

    public static class Params {
        final Context context;
        boolean cancelable = true;
        int title;
        public CharSequence h;
        int positiveText;
        DialogInterface.OnClickListener positiveListener;

        Params(Context context) {
            this.context = context;
        }
    }

    public static class a_2 {
        public final Params a;

        public a_2(Context context) {
            a = new Params(context);
        }

        public a_2 a(boolean cancelable) {
            a.cancelable = cancelable;
            return this;
        }

        public a_2 a(int title) {
            a.title = title;
            return this;
        }

        public a_2 b(int message) {
            a.h = a.context.getText(message);
            return this;
        }

        public a_2 a(int text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a.context)
                    .setCancelable(a.cancelable)
                    .setMessage(a.h)
                    .setPositiveButton(a.positiveText, a.positiveListener);
            if (a.title != 0) {
                builder.setTitle(a.title);
            }
            return builder.create();
        }
    }
}
