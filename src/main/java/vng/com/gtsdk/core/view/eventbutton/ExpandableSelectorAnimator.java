package vng.com.gtsdk.core.view.eventbutton;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.R;

/**
 * Slides the items of an ExpandableSelector out of its handle (the last button) in a row, one
 * button size apart, and back under it. Expand types sent by ExpandableSelector: 3, handle at the
 * right edge, items go left; 4, selector at the top or bottom centre, items go down from the upper
 * half of the screen and up from the lower half; any other, items go right.
 */
public class ExpandableSelectorAnimator {

    public interface Listener {
        void onAnimationFinished();
    }

    private final ExpandableSelector container;
    private final int duration;
    private final int expandInterpolatorId;
    private final int collapseInterpolatorId;
    private List<View> buttons = new ArrayList<>();
    private boolean expanded = false;

    /**
     * The container keeps its size here, so containerInterpolatorId has nothing to animate.
     */
    public ExpandableSelectorAnimator(ExpandableSelector container, int duration, int expandInterpolatorId, int collapseInterpolatorId, int containerInterpolatorId) {
        this.container = container;
        this.duration = duration;
        this.expandInterpolatorId = expandInterpolatorId;
        this.collapseInterpolatorId = collapseInterpolatorId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    public void setButtons(List<View> buttons) {
        this.buttons = buttons;
    }

    /**
     * New buttons start hidden under the handle, so the selector starts collapsed again.
     */
    public void reset(boolean isReset) {
        for (View button : buttons) {
            button.animate().cancel();
        }
        expanded = false;
    }

    public void initializeButton(Context context, View button, int gravity, boolean isReset) {
        button.setTranslationX(0);
        button.setTranslationY(0);
    }

    /**
     * Each item is first placed on the handle, made visible, then moved out; the listener hears
     * when the farthest item arrives.
     */
    public void expand(Context context, final Listener listener, int expandType) {
        expanded = true;
        int count = buttons.size() - 1;
        if (count <= 0) {
            listener.onAnimationFinished();
            return;
        }
        View handle = buttons.get(count);
        FrameLayout.LayoutParams handleParams = (FrameLayout.LayoutParams) handle.getLayoutParams();
        int size = handle.getWidth() > 0 ? handle.getWidth() : (int) context.getResources().getDimension(R.dimen.vng_event_button);
        int dx = 0, dy = 0;
        if (expandType == 3) {
            dx = -size;
        } else if (expandType == 4) {
            dy = handleParams.topMargin < container.getHeight() / 2 ? size : -size;
        } else {
            dx = size;
        }
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, expandInterpolatorId);
        for (int i = 0; i < count; i++) {
            View button = buttons.get(i);
            button.animate().cancel();
            button.setLayoutParams(new FrameLayout.LayoutParams(handleParams));
            button.setVisibility(View.VISIBLE);
            // buttons.get(i) holds item count - i, which goes that many steps from the handle
            int steps = count - i;
            ViewPropertyAnimator animator = button.animate().translationX(dx * steps).translationY(dy * steps)
                    .setDuration(duration).setInterpolator(interpolator);
            if (i == 0) {
                animator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnimationFinished();
                    }
                });
            }
        }
    }

    /**
     * Items slide back under the handle and are hidden there.
     */
    public void collapse(final Listener listener) {
        expanded = false;
        int count = buttons.size() - 1;
        if (count <= 0) {
            listener.onAnimationFinished();
            return;
        }
        Interpolator interpolator = AnimationUtils.loadInterpolator(container.getContext(), collapseInterpolatorId);
        for (int i = 0; i < count; i++) {
            final View button = buttons.get(i);
            final boolean last = i == 0;
            button.animate().cancel();
            button.animate().translationX(0).translationY(0)
                    .setDuration(duration).setInterpolator(interpolator)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            button.setVisibility(View.INVISIBLE);
                            if (last) {
                                listener.onAnimationFinished();
                            }
                        }
                    });
        }
    }
}
