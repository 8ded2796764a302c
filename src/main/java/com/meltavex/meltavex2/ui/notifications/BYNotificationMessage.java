package com.meltavex.meltavex2.ui.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * Text of a notification, handed to the home screen as the intent extra
 * BYSharedPreferences.FROM_NOTIFICATION_CALLED when the user taps the notification.
 * The home screen shows it again in a dialog. Spans survive the parcel round trip.
 */
public class BYNotificationMessage implements Parcelable {

    private final SpannableString message;

    public BYNotificationMessage(CharSequence message) {
        this.message = new SpannableString(message != null ? message : "");
    }

    protected BYNotificationMessage(Parcel in) {
        CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.message = new SpannableString(text != null ? text : "");
    }

    public SpannableString getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(message, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BYNotificationMessage> CREATOR = new Creator<BYNotificationMessage>() {
        @Override
        public BYNotificationMessage createFromParcel(Parcel in) {
            return new BYNotificationMessage(in);
        }

        @Override
        public BYNotificationMessage[] newArray(int size) {
            return new BYNotificationMessage[size];
        }
    };
}
