// Stands in for it.sephiroth.android.library.tooltip.Tooltip (Android Target Tooltip 1.x, not served): a
// text bubble in a popup window beside an anchor view, shown after its delay and closed by a touch as its
// close policy says, or after its duration when that is not 0.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static final class ClosePolicy {
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(true, true);

        final boolean inside;
        final boolean outside;

        private ClosePolicy(boolean inside, boolean outside) {
            this.inside = inside;
            this.outside = outside;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME;
        long showDuration;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;

        /**
         * The id is dropped here, while the library keeps it as the tooltip's id.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            showDuration = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        /** The bubble takes the popup's default look. */
        public Builder withStyleId(int styleId) {
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * No arrow is drawn here, while the library draws one when this is true.
         */
        public Builder withArrow(boolean show) {
            return this;
        }

        /**
         * No overlay is drawn here, while the library shows one when this is true.
         */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /**
         * The bubble stays still here, while the library moves it with the given animation.
         */
        public Builder floatingAnimation(AnimationBuilder builder) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Runnable showIt = this::showNow;
        private final Runnable hideIt = this::hide;
        private long shownAt;

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            TextView text = new TextView(context);
            text.setText(builder.text);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            if (builder.maxWidth > 0) text.setMaxWidth(builder.maxWidth);
            popup = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.outside);
            popup.setTouchInterceptor((view, event) -> {
                boolean inside = event.getAction() != MotionEvent.ACTION_OUTSIDE;
                boolean active = System.currentTimeMillis() - shownAt >= builder.activateDelay;
                if (active && (inside ? builder.closePolicy.inside : builder.closePolicy.outside)) hide();
                return false;
            });
        }

        @Override
        public void show() {
            builder.anchor.postDelayed(showIt, builder.showDelay);
        }

        private void showNow() {
            if (builder.anchor.getWindowToken() == null) return;
            shownAt = System.currentTimeMillis();
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Only TOP puts the bubble above the anchor; LEFT, RIGHT and CENTER drop below it as
            // BOTTOM does, while the library puts them beside or over the anchor.
            int yOff = builder.gravity == Gravity.TOP
                    ? -(builder.anchor.getHeight() + content.getMeasuredHeight()) : 0;
            popup.showAsDropDown(builder.anchor, 0, yOff);
            if (builder.showDuration > 0) builder.anchor.postDelayed(hideIt, builder.showDuration);
        }

        @Override
        public void hide() {
            builder.anchor.removeCallbacks(showIt);
            builder.anchor.removeCallbacks(hideIt);
            if (popup.isShowing()) popup.dismiss();
        }
    }
}
