// Stand-in for the vivo ads SDK (not served anywhere): a native express ad, a plain coloured view
// with a close button.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    final TextView content;
    final Button close;

    VivoNativeExpressView(Context context, TextView content) {
        super(context);
        this.content = content;
        content.setPadding(32, 32, 120, 32);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        close = new Button(context);
        close.setText("X");
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setMediaListener(MediaListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
