/*
 * Stand-in for the support library's AlertDialog. Its Builder keeps what it is given in P and
 * builds a framework AlertDialog from it.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a framework AlertDialog from the kept params, unlike the support library, whose create()
 * returns its own AlertDialog; the title and button text are kept as resource ids, not text.
 */
public class AlertDialog {

    public static class AlertParams {
        final Context mContext;
        boolean mCancelable = true;
        int mTitle;
        public CharSequence mMessage;
        int mPositiveButtonText;
        DialogInterface.OnClickListener mPositiveButtonListener;

        AlertParams(Context context) {
            mContext = context;
        }
    }

    public static class Builder {
        public final AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(int titleId) {
            P.mTitle = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = textId;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public android.app.AlertDialog create() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(P.mContext)
                    .setCancelable(P.mCancelable)
                    .setMessage(P.mMessage)
                    .setPositiveButton(P.mPositiveButtonText, P.mPositiveButtonListener);
            if (P.mTitle != 0) {
                builder.setTitle(P.mTitle);
            }
            return builder.create();
        }
    }
}
