/*
 * Rotates a tip line on the detail screen. Each message 1 shows one of three tip ids, chosen by
 * arg1 modulo 3, and posts the next message with arg1 plus one after the activity's delay. The
 * cycle keeps going until its messages are removed from the tip handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.ijinshan.kingmob.recommend.AppDetailActivity;

public final class RotatingTextHandler extends Handler {
    final AppDetailActivity activity;

    public RotatingTextHandler(AppDetailActivity appDetailActivity) {
        this.activity = appDetailActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // For example, arg1 4 picks index 1. A zero id skips setText, but the next message
                // is still posted.
                int textId = AppDetailActivity.getTipIds(this.activity)[message.arg1 % 3];
                if (textId != 0) {
                    AppDetailActivity.getTipView(this.activity).setText(textId);
                }
                // The repost goes through the activity's tip handler with the incremented arg1,
                // which moves the rotation to the next tip.
                AppDetailActivity.getTipHandler(this.activity).sendMessageDelayed(
                        AppDetailActivity.getTipHandler(this.activity).obtainMessage(
                                1, ++message.arg1, 0), AppDetailActivity.getTipDelay(this.activity));
                break;
            default:
                break;
        }
    }
}
