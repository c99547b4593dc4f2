/*
 * Shows a message bar by adding a padded TextView to the bottom of the activity's content view as
 * soon as Builder.show is called, and schedules its removal after the given duration. The builder
 * collects activity, text, style, background color resource, duration and click listener. The
 * constructor reads them all once, except the listener, which is looked up from the builder at
 * each click. clear empties the text and cancels the pending removal, while hide detaches the
 * view.
 */
package com.taltanix.daijia.consumer.zwyclient.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 屏幕底部的消息条：显示一段时间后自动隐藏，点击时通知监听者
 */
public class SnackBar {

    public enum Style {
        DEFAULT(Color.WHITE);

        final int textColor;

        Style(int textColor) {
            this.textColor = textColor;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    private final TextView messageView;
    /**
     * Kept as one instance so removeCallbacks in clear can cancel exactly the removal that was
     * posted.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private SnackBar(final Builder builder) {
        messageView = new TextView(builder.activity);
        messageView.setText(builder.message);
        messageView.setTextColor(builder.style.textColor);
        messageView.setBackgroundColor(builder.activity.getResources().getColor(builder.backgroundColorId));
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px on every side.
        int padding = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a listener; otherwise the token is a Bundle holding
                // the text under "message".
                if (builder.listener != null) {
                    Bundle token = new Bundle();
                    token.putString("message", builder.message);
                    builder.listener.onMessageClick(token);
                }
            }
        });
        // The content view's LayoutParams are FrameLayout ones, so Gravity.BOTTOM pins the bar to
        // the bottom at full width.
        ViewGroup content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        content.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // duration is in milliseconds and is a short, so the longest delay is 32767 ms; the
        // default 0 removes the bar on the next message loop pass.
        messageView.postDelayed(hideTask, builder.duration);
    }

    /**
     * 清除消息和待执行的自动隐藏
     */
    public void clear() {
        // The view stays attached but empty, and without the cancelled task it stays until hide is
        // called.
        messageView.removeCallbacks(hideTask);
        messageView.setText("");
    }

    public void hide() {
        // The parent check makes hide harmless after the bar was already removed, e.g. after the
        // automatic removal.
        ViewGroup parent = (ViewGroup) messageView.getParent();
        if (parent != null) {
            parent.removeView(messageView);
        }
    }

    public static class Builder {
        private final Activity activity;
        private OnMessageClickListener listener;
        private String message;
        private Style style = Style.DEFAULT;
        private int backgroundColorId;
        private short duration;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder withBackgroundColorId(int backgroundColorId) {
            this.backgroundColorId = backgroundColorId;
            return this;
        }

        public Builder withDuration(short duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Adds a view at once, so it must be called on the main thread.
         */
        public SnackBar show() {
            return new SnackBar(this);
        }
    }
}
