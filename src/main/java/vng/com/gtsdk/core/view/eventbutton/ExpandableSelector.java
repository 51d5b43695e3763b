/*
 * Shows a draggable floating stack of image buttons built from EventButtonItem entries. Item 0
 * acts as a handle: the user drags it, taps it to expand the rest, and releases it to snap to the
 * nearest screen edge. showExpandableItems rebuilds everything in a fixed order: reset clears old
 * views and timers, renderExpandableItems inflates one button per item in reverse order,
 * hookListeners wires touch and click handling, and bringChildsToFront reorders other children.
 * Expanding and collapsing are handed to ExpandableSelectorAnimator. Snapping runs on a
 * CountDownTimer that moves the handle's margins and writes the final position into item 0, so the
 * next rebuild starts there.
 */
package vng.com.gtsdk.core.view.eventbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.Utils;

public class ExpandableSelector extends FrameLayout{

    /**
     * Buttons in reverse item order: index i holds the view for item size-1-i, so the last entry
     * is the handle built from item 0.
     */
    private List<View> buttons = new ArrayList<>();
    private ExpandableSelectorListener listener;
    private ExpandableSelectorAnimator expandableSelectorAnimator;
    private OnExpandableItemClickListener clickListener;
    /**
     * Holds the items given to showExpandableItems; each snap overwrites item 0's leftMargin and
     * topMargin so the handle position survives a rebuild.
     */
    private List<EventButtonItem> expandableItems = Collections.emptyList();
    private boolean isFirstTime = true;
    private Context mContext;
    /**
     * One params object shared by drag, tap and expand; ACTION_DOWN and ACTION_MOVE apply it to
     * every button, so all buttons sit at one position while dragged.
     */
    private FrameLayout.LayoutParams params;
    /**
     * Screen size read once at construction; all edge snapping and clamping measure against it.
     */
    private Point szWindow;
    /**
     * Background captured at construction so updateBackground can put it back after showing a
     * transparent one.
     */
    private Drawable expandedBackground;
    private boolean hideBackgroundIfCollapsed;
    /**
     * Gravity of the last render, read on a handle tap to choose the expand type.
     */
    private int mGravity;
    /**
     * Strong references to Picasso targets, because Picasso holds a Target only weakly and a
     * collected target never gets its bitmap; cleared on each reset.
     */
    private final List<Target> imageTargets = new ArrayList<>();
    /**
     * Latest snap timer; reset cancels it so a running snap stops moving buttons that are about to
     * be removed.
     */
    private CountDownTimer snapTimer;

    /**
     * Builds the animator and stores the background before any item exists, so isExpanded,
     * collapse and showExpandableItems find the animator ready.
     */
    public ExpandableSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        szWindow = Utils.getDisplayMetrics(mContext);

        TypedArray layoutAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.expandable_selector);
        hideBackgroundIfCollapsed = layoutAttributes.getBoolean(R.styleable.expandable_selector_hide_background_if_collapsed, false);
        initializeAnimationDuration(layoutAttributes);
        expandedBackground = getBackground();
    }

    /**
     * Order matters: reset empties buttons before renderExpandableItems appends to it, and
     * hookListeners needs the filled list to find the handle as its last entry.
     */
    public void showExpandableItems(List<EventButtonItem> items, int gravity, final int hookTouch,boolean isReset){
        reset(isReset, items);
        renderExpandableItems(gravity,isReset);
        hookListeners(hookTouch);
        bringChildsToFront(items);
    }

    public void setOnExpandableItemClickListener(OnExpandableItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setExpandableSelectorListener(ExpandableSelectorListener listener){
        this.listener = listener;
    }

    public boolean isExpanded(){
        return expandableSelectorAnimator.isExpanded();
    }

    /**
     * onCollapse fires at once, before the animation runs; onCollapsed and the background update
     * wait for the animator's finish callback.
     */
    public void collapse(){
        expandableSelectorAnimator.collapse(new ExpandableSelectorAnimator.Listener(){
            @Override
            public void onAnimationFinished() {
                updateBackground();
                if(listener != null) listener.onCollapsed();
            }
        });
        if(listener != null) listener.onCollapse();
    }

    /**
     * Every entry in buttons must be an ImageButton or the cast throws; restores the full opacity
     * that ExpandableItemInVisible lowered.
     */
    public void ExpandableItemVisible(){
        for (int i = 0 ; i<buttons.size();i++){
            ImageButton button = (ImageButton) buttons.get(i);
            button.setAlpha(1.0f);
        }
    }
    /**
     * Dims all buttons but the handle to 0.1 and fades the handle; buttons must hold at least one
     * view, since an empty list makes the lookup at index -1 throw.
     */
    public void ExpandableItemInVisible(){
        for (int i = 0 ; i<buttons.size()-1;i++){
            ImageButton button = (ImageButton) buttons.get(i);
            button.setAlpha(0.1f);
        }

        final ImageButton imageButton = (ImageButton) buttons.get(buttons.size()-1);

        // An AlphaAnimation leaves the view's alpha property alone and its effect ends with it, so
        // onAnimationEnd sets alpha 0.5 to keep the handle faded after 500 ms.
        final AlphaAnimation animation=new AlphaAnimation(1, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageButton.setAlpha(0.5f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageButton.startAnimation(animation);
    }

    /**
     * Duration defaults to 200, and each interpolator falls back to a platform accelerate or
     * decelerate interpolator when its attribute is absent.
     */
    private void initializeAnimationDuration(TypedArray layoutAttributes){
        int duration = layoutAttributes.getInteger(R.styleable.expandable_selector_animation_duration, 200);
        int expandInterpolatorId = layoutAttributes.getResourceId(R.styleable.expandable_selector_expand_interpolator, android.R.anim.accelerate_interpolator);
        int colapseInterpolatorId = layoutAttributes.getResourceId(R.styleable.expandable_selector_collapse_interpolator, android.R.anim.decelerate_interpolator);
        int containerInterpolatorId = layoutAttributes.getResourceId(R.styleable.expandable_selector_container_interpolator, android.R.anim.decelerate_interpolator);
        expandableSelectorAnimator = new ExpandableSelectorAnimator(this, duration, expandInterpolatorId, colapseInterpolatorId, containerInterpolatorId);
    }

    /**
     * The handle gets its touch listener only when there are at least two buttons; with a single
     * button the click loop below also stops before index 0, so no listener is attached at all.
     */
    private void hookListeners(final  int hookTouch){
        final int numberOfButtons = buttons.size();
        boolean existMultipleButtons = numberOfButtons > 1;

        if(existMultipleButtons) {
            // the last button is the draggable handle of the selector
            buttons.get(buttons.size()-1).setOnTouchListener(new View.OnTouchListener() {
                // Top margin from the latest ACTION_MOVE, clamped and reused on ACTION_UP.
                private int y_cord_Destination;
                private int initialX,initialY;
                private float initialTouchX,initialTouchY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw coordinates are screen positions, the same space as szWindow.
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // Each drag starts by moving every button onto the handle's current
                        // margins, so the stack moves as one piece.
                        case MotionEvent.ACTION_DOWN:
                            initialX = ((FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams()).leftMargin;
                            initialY = ((FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams()).topMargin;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            params.leftMargin =  initialX ;
                            params.topMargin =  initialY ;

                            for (int i = 0; i < numberOfButtons; i++){
                                updateViewLayout(buttons.get(i), params);
                            }

                            return true;
                        case MotionEvent.ACTION_UP:

                            // Total displacement since ACTION_DOWN; under 5 px counts as a tap.
                            // Example: a release 3 px right and 3 px down gives about 4.24, so it
                            // is a tap.
                            int x_diff_move = (int) (event.getRawX() - initialTouchX);
                            int y_diff_move = (int) (event.getRawY() - initialTouchY);

                            // treated as a tap
                            if(Math.sqrt(x_diff_move*x_diff_move + y_diff_move*y_diff_move) < 5.0){

                                // snap to the nearest edge, then expand
                                if (expandableSelectorAnimator.isCollapsed()) {
                                    // Snaps at once to the nearest edge before expanding. Type 3
                                    // is chosen when the tap X falls in the rightmost strip one
                                    // handle wide; otherwise 4 for top- or bottom-centre gravity
                                    // and 5 for any other.
                                    resetPositionNoAnimation(X, Y);
                                   if(X <= szWindow.x - buttons.get(numberOfButtons-1).getWidth()){
                                        if(mGravity != (Gravity.TOP | Gravity.CENTER_HORIZONTAL) && mGravity != (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)){
                                            expand(5);
                                        }
                                        else{
                                            expand(4);
                                        }

                                   }else{
                                        expand(3);
                                   }
                                } else {
                                    // When already expanded, a handle tap reports position 0, the
                                    // index of item 0.
                                    for (int i = 0; i < numberOfButtons; i++){
                                        updateViewLayout(buttons.get(i), params);
                                    }
                                    notifyButtonClicked(0, v, params);
                                }

                                return true;
                            }

                            if (isFirstTime) {
                                isFirstTime = false;
                            }

                            // Keeps the handle fully on screen vertically. Example: screen height
                            // 1920 and handle height 150 clamp a destination of 1850 to 1770, and
                            // any negative value to 0.
                            if(y_cord_Destination < 0){
                                y_cord_Destination = 0;
                            }else if((y_cord_Destination + buttons.get(numberOfButtons-1).getHeight())>szWindow.y){
                                y_cord_Destination = szWindow.y - buttons.get(numberOfButtons-1).getHeight();
                            }

                            params.width = buttons.get(numberOfButtons-1).getWidth();
                            params.height = buttons.get(numberOfButtons-1).getHeight();
                            params.topMargin = y_cord_Destination;
                            // The snap edge is chosen from the raw release point, not from the
                            // clamped margin.
                            resetPosition(X, Y);

                            return true;
                        case MotionEvent.ACTION_MOVE:
                            x_diff_move = (int) (event.getRawX() - initialTouchX);
                            y_diff_move = (int) (event.getRawY() - initialTouchY);

                            // Movement over 2 px collapses an open selector so the buttons follow
                            // the drag as a closed stack.
                            if(Math.sqrt(x_diff_move*x_diff_move + y_diff_move*y_diff_move) > 2.0){
                                if(!expandableSelectorAnimator.isCollapsed()){
                                    collapse();
                                }
                            }

                            // Margins follow the finger relative to where the handle sat on
                            // ACTION_DOWN. Example: initialX 100 and a finger 40 px right of its
                            // start give leftMargin 140.
                            params.leftMargin =  initialX +(int) (event.getRawX() - initialTouchX) ;
                            params.topMargin =  initialY + (int) (event.getRawY() - initialTouchY) ;
                            y_cord_Destination =  initialY + (int) (event.getRawY() - initialTouchY);

                            params.width = buttons.get(numberOfButtons-1).getWidth();
                            params.height = buttons.get(numberOfButtons-1).getHeight();

                            // A failed layout update while dragging is ignored so the gesture
                            // keeps going.
                            try {
                                for (int i = 0; i < numberOfButtons; i++){
                                    updateViewLayout(buttons.get(i), params);
                                }
                            } catch (Exception ignored) {}

                            return true;
                    }
                    return false;
                }

            });
            try {
                addView(buttons.get(buttons.size()-1), params);
            } catch (Exception ignored) {}

        }

        // Maps each non-handle button back to its item index. Example: with three buttons, button
        // 0 reports 2 and button 1 reports 1, matching the reversed render order.
        for (int i = 0; i < numberOfButtons - 1; i++) {
            final int position = i;
            buttons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int revertPosition = numberOfButtons - 1 - position;
                    notifyButtonClicked(revertPosition, v, params);
                }
            });
        }
    }

    /**
     * Tears down the previous render: cancels a pending snap, drops image targets, removes the old
     * views and resets the animator before taking the new items.
     */
    private void reset(boolean isReset, List<EventButtonItem> items) {
        if (snapTimer != null) snapTimer.cancel();
        imageTargets.clear();
        expandableItems = Collections.emptyList();
        for(View v : buttons){
            removeView(v);
        }

        buttons = new ArrayList<>();

        expandableSelectorAnimator.reset(isReset);
        // The new list copies only references, so margin writes on item 0 also change the caller's
        // EventButtonItem.
        expandableItems = new ArrayList<>(items);
    }

    /**
     * Passes the shared params, so listeners see the position that drag or tap last applied.
     */
    private void notifyButtonClicked(int buttonPosition, View buttonView, LayoutParams params){
        if(clickListener != null){
            clickListener.onExpandableItemClickListener(buttonPosition, buttonView, params);
        }
    }

    /**
     * Picks the edge nearest the release point by quadrant, comparing the distance to the side
     * edge with the distance to the top or bottom. Example on 1080x1920: (200, 600) is top-left
     * and 200 <= 600, so the handle bounces left; (900, 1800) compares 180 with 120 and goes to
     * the bottom.
     */
    private void resetPosition(int x_cord, int y_cord) {

        if (x_cord <= szWindow.x / 2) {
            if (y_cord <= szWindow.y / 2) {

                if (x_cord <= y_cord) {
                    moveToLeft(x_cord);
                }

                else {
                    moveToTop(y_cord);
                }
            } else {
                if (x_cord <= szWindow.y - y_cord) {
                    moveToLeft(x_cord);
                }

                else {
                    moveToBottom(y_cord) ;
                }
            }
        } else {
            if (y_cord <= szWindow.y / 2) {
                if (szWindow.x - x_cord <= y_cord) {
                    moveToRight(x_cord);
                }

                else {
                    moveToTop(y_cord);
                }
            } else {
                if (szWindow.x - x_cord <= szWindow.y - y_cord) {
                    moveToRight(x_cord);
                }

                else {
                    moveToBottom(y_cord);
                }
            }
        }
    }

    /**
     * Same quadrant choice without animation, except in the top-left quadrant: left needs x
     * strictly below y, and x equal to y sends the handle to the bottom-left corner.
     */
    private void resetPositionNoAnimation(int x_cord, int y_cord) {

        if (x_cord <= szWindow.x / 2) {
            if (y_cord <= szWindow.y / 2) {

                if (x_cord < y_cord) {
                    moveToLeftNoAnimation();
                }

                else {
                    if(x_cord == y_cord){
                        moveToLeftBottomNoAnimation();
                    }else {
                        moveToTopNoAnimation();
                    }
                }
            } else {
                if (x_cord <= szWindow.y - y_cord) {
                    moveToLeftNoAnimation();
                }

                else {
                    moveToBottomNoAnimation();
                }
            }
        } else {
            if (y_cord <= szWindow.y / 2) {
                if (szWindow.x - x_cord <= y_cord) {
                    moveToRightNoAnimation();
                }

                else {
                    moveToTopNoAnimation();
                }
            } else {
                if (szWindow.x - x_cord <= szWindow.y - y_cord) {
                    moveToRightNoAnimation();
                }

                else {
                    moveToBottomNoAnimation();
                }
            }
        }
    }

    /**
     * Sizes the shared params to one button before the animator runs. onExpand fires at once and
     * onExpanded only when the animation finishes; the type goes to the animator unchanged.
     */
    public void expand(int expand_type) {
        params.width = (int) getResources().getDimension(R.dimen.vng_event_button);
        params.height = (int) getResources().getDimension(R.dimen.vng_event_button);

        expandableSelectorAnimator.expand(mContext,new ExpandableSelectorAnimator.Listener() {
            @Override
            public void onAnimationFinished() {
                if(listener != null) {
                    listener.onExpanded();
                }

            }
        },expand_type);

        if(listener != null) listener.onExpand();
        updateBackground();
    }

    /**
     * Does nothing unless hide_background_if_collapsed was set; otherwise switches between the
     * stored background and transparent, following the animator state.
     */
    private void updateBackground(){
        if(!hideBackgroundIfCollapsed) return;
        if(expandableSelectorAnimator.isExpanded()){
            setBackgroundDrawable(expandedBackground);
        }else{
            setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Walks items from last to first, so buttons ends with the handle from item 0. Each button is
     * sized to the vng_event_button dimension, and the full list goes to the animator once at the
     * end.
     */
    private void renderExpandableItems(int gravity,boolean isReset){
        int numberOfItems = expandableItems.size();
        mGravity = gravity;
        for(int i = numberOfItems - 1; i >= 0; i--){
            View button = initializeButton(gravity, i);
            addView(button);
            buttons.add(button);
            // Per-button animator setup runs only on a reset render.
            if(isReset){
                expandableSelectorAnimator.initializeButton(mContext, button, gravity, isReset);
            }
            configureButtonContent(button, expandableItems.get(i));
            params.width = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
            params.height = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);

            button.getLayoutParams().width = params.width;
            button.getLayoutParams().height = params.height;
            try {
                updateViewLayout(button, button.getLayoutParams());
            } catch (Exception ignored) {}
        }
        expandableSelectorAnimator.setButtons(buttons);
    }

    /**
     * Three cases: the first item gets the button_first drawable, a plain item loads imageLink,
     * and a red-dot item loads imageReddotLink. Both loads show button_web while loading and on
     * error.
     */
    private void configureButtonContent(final View button, EventButtonItem item){

        if (item.isFirst) {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.button_first));
            } else {
                button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_first));
            }
        }
        else if(!item.isReddot) {

            Picasso.get().load(item.imageLink)
                    .resize((int) getResources().getDimension(R.dimen.vng_event_button), (int) getResources().getDimension(R.dimen.vng_event_button))
                    .placeholder(R.drawable.button_web)
                    .error(R.drawable.button_web)
                    .centerCrop().into(keepTarget(new Target() {
                // On success the bitmap replaces the placeholder, and padding and background are
                // cleared so the image fills the button.
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ((ImageView)button).setImageBitmap(bitmap);
                    ((ImageView)button).setPadding(0, 0, 0, 0);
                    button.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            }));
        }else{
            Picasso.get().load(item.imageReddotLink)
                    .resize((int) getResources().getDimension(R.dimen.vng_event_button), (int) getResources().getDimension(R.dimen.vng_event_button))
                    .placeholder(R.drawable.button_web)
                    .error(R.drawable.button_web)
                    .centerCrop().into(keepTarget(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ((ImageView)button).setImageBitmap(bitmap);
                    ((ImageView)button).setPadding(0, 0, 0, 0);
                    button.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            }));
        }
    }

    /**
     * Stores the target in imageTargets before Picasso receives it, keeping it alive until the
     * next reset.
     */
    private Target keepTarget(Target target) {
        imageTargets.add(target);
        return target;
    }

    /**
     * Only item 0, the handle, starts visible; the others stay invisible until the animator
     * expands them. Margins come from the item's stored position.
     */
    private View initializeButton(int gravity, int position){

            EventButtonItem item = expandableItems.get(position);

            View button = LayoutInflater.from(getContext()).inflate(R.layout.expandable_item_image_button, this, false);

            button.setVisibility(position != 0 ? View.INVISIBLE : View.VISIBLE);
            ((FrameLayout.LayoutParams) button.getLayoutParams()).leftMargin = item.leftMargin;
            ((FrameLayout.LayoutParams) button.getLayoutParams()).topMargin = item.topMargin;

            // no stored position yet: place the button according to the gravity
            if(((FrameLayout.LayoutParams) button.getLayoutParams()).topMargin == 0 && ((FrameLayout.LayoutParams) button.getLayoutParams()).leftMargin == 0){
                // A handle stored at exactly (0, 0) is therefore placed by gravity as well.
                changeGravityToBottomCenterHorizontal(button, gravity);
            }

        return button;

    }

    /**
     * Places the button by gravity, using the button dimension. Example with width 1080 and size
     * 150: a horizontally centred gravity gives leftMargin 465. A gravity not listed leaves both
     * margins unchanged.
     */
    private void changeGravityToBottomCenterHorizontal(View button,int gravity) {

        int sizeButton = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
        Point szWindow = Utils.getDisplayMetrics(mContext);
        if(gravity == (Gravity.LEFT | Gravity.TOP)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) button.getLayoutParams()).topMargin = 0;
        }else if(gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = (szWindow.x - sizeButton) / 2;
            ((LayoutParams) button.getLayoutParams()).topMargin = 0;
        }else if(gravity == (Gravity.RIGHT | Gravity.TOP)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = szWindow.x - sizeButton;
            ((LayoutParams) button.getLayoutParams()).topMargin = 0;
        }else if(gravity == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = szWindow.x - sizeButton;
            ((LayoutParams) button.getLayoutParams()).topMargin = (szWindow.y - sizeButton) / 2;
        }else if (gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) button.getLayoutParams()).topMargin = (szWindow.y - sizeButton) / 2;
        }else if (gravity == (Gravity.LEFT | Gravity.BOTTOM)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) button.getLayoutParams()).topMargin = szWindow.y - sizeButton;
        }else if (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = (szWindow.x - sizeButton)/2;
            ((LayoutParams) button.getLayoutParams()).topMargin = szWindow.y - sizeButton;
        }else if (gravity == (Gravity.RIGHT | Gravity.BOTTOM)){
            ((LayoutParams) button.getLayoutParams()).leftMargin = szWindow.x - sizeButton;
            ((LayoutParams) button.getLayoutParams()).topMargin = szWindow.y - sizeButton;
        }
    }

    /**
     * Used for the tie case of resetPositionNoAnimation: moves the handle to the left edge at the
     * bottom and saves the margins into item 0.
     */
    private void moveToLeftBottomNoAnimation(){

        final int numberOfButtons = buttons.size();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)buttons.get(numberOfButtons-1).getLayoutParams();

        params.leftMargin = 0;

        params.topMargin = szWindow.y - buttons.get(numberOfButtons-1).getHeight();

        updateViewLayout(buttons.get(numberOfButtons-1), params);

        expandableItems.get(0).leftMargin = params.leftMargin;
        expandableItems.get(0).topMargin = params.topMargin;
    }

    /**
     * Changes only the left margin and keeps the top margin; both are saved into item 0 for the
     * next rebuild.
     */
    private void moveToLeftNoAnimation(){

        final int numberOfButtons = buttons.size();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)buttons.get(numberOfButtons-1).getLayoutParams();

        params.leftMargin = 0;

        updateViewLayout(buttons.get(numberOfButtons-1), params);

        expandableItems.get(0).leftMargin = params.leftMargin;
        expandableItems.get(0).topMargin = params.topMargin;
    }

    /**
     * The right edge means leftMargin equal to screen width minus handle width.
     */
    private void moveToRightNoAnimation(){

        final int numberOfButtons = buttons.size();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)buttons.get(numberOfButtons-1).getLayoutParams();

        params.leftMargin = szWindow.x - buttons.get(numberOfButtons-1).getWidth();

        updateViewLayout(buttons.get(numberOfButtons-1), params);

        expandableItems.get(0).leftMargin = params.leftMargin;
        expandableItems.get(0).topMargin = params.topMargin;
    }

    /**
     * Changes only the top margin; both margins are saved into item 0.
     */
    private void moveToTopNoAnimation(){

        final int numberOfButtons = buttons.size();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)buttons.get(numberOfButtons-1).getLayoutParams();

        params.topMargin = 0;

        updateViewLayout(buttons.get(numberOfButtons-1), params);

        expandableItems.get(0).leftMargin = params.leftMargin;
        expandableItems.get(0).topMargin = params.topMargin;

    }

    /**
     * The bottom edge means topMargin equal to screen height minus handle height.
     */
    private void moveToBottomNoAnimation(){

        final int numberOfButtons = buttons.size();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)buttons.get(numberOfButtons-1).getLayoutParams();

        params.topMargin = szWindow.y - buttons.get(numberOfButtons-1).getHeight();

        updateViewLayout(buttons.get(numberOfButtons-1), params);

        expandableItems.get(0).leftMargin = params.leftMargin;
        expandableItems.get(0).topMargin = params.topMargin;

    }

    // animates the handle to the left edge with a bounce
    private void moveToLeft(final int x_cord_now) {

        // The bounce amplitude is the distance from the release point to the right screen edge.
        final int x_cord = (szWindow.x - x_cord_now);
        final int numberOfButtons = buttons.size();

        // Ticks about every 5 ms for 500 ms; t counts down, so step runs from 0 to about 250.
        snapTimer = new CountDownTimer(500, 5) {

            //get params of Floating Widget view
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {

                long step = (500 - t) / 2;

                // The margin starts x_cord left of the edge and decays toward 0. Example: on a
                // 1080 px screen, a release at x 200 gives about -880 on the first tick.
                mParams.leftMargin = 0 - (int) (bounceValue(step, x_cord));
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            // Pins the exact edge, because the last tick may still be off by a small residue, and
            // saves the margins into item 0.
            public void onFinish() {
                mParams.leftMargin = 0;
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).leftMargin = mParams.leftMargin;
                expandableItems.get(0).topMargin = mParams.topMargin;
            }
        }.start();

    }

    // animates the handle to the right edge with a bounce
    private void moveToRight(final int x_cord_now) {

        final int numberOfButtons = buttons.size();

        snapTimer = new CountDownTimer(500, 5) {

            //get params of Floating Widget view
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;

                // Starts x_cord_now beyond the resting spot and settles at screen width minus
                // handle width.
                mParams.leftMargin = szWindow.x + (int) (bounceValue(step, x_cord_now)) - buttons.get(numberOfButtons-1).getWidth();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.leftMargin = (szWindow.x - buttons.get(numberOfButtons-1).getWidth());
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).leftMargin = mParams.leftMargin;
                expandableItems.get(0).topMargin = mParams.topMargin;
            }
        }.start();

    }

    // animates the handle to the top edge with a bounce
    private void moveToTop(final int y_cord_now) {

        // The bounce amplitude is the distance from the release point to the bottom screen edge.
        final int y_cord = (szWindow.y - y_cord_now);
        final int numberOfButtons = buttons.size();

        snapTimer = new CountDownTimer(500, 5) {

            //get params of Floating Widget view
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;

                // The top margin starts y_cord above the edge and decays toward 0.
                mParams.topMargin = 0 - (int) (bounceValue(step, y_cord));
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {

                mParams.topMargin = 0;
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).leftMargin = mParams.leftMargin;
                expandableItems.get(0).topMargin = mParams.topMargin;

            }
        }.start();

    }

    // animates the handle to the bottom edge with a bounce
    private void moveToBottom(final int y_cord_now) {

        final int numberOfButtons = buttons.size();
        snapTimer = new CountDownTimer(500, 5) {

            //get params of Floating Widget view
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;

                // Starts y_cord_now below the resting spot and settles at screen height minus
                // handle height.
                mParams.topMargin = szWindow.y + (int) (bounceValue(step, y_cord_now)) - buttons.get(numberOfButtons-1).getHeight();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.topMargin = szWindow.y - buttons.get(numberOfButtons-1).getHeight();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).leftMargin = mParams.leftMargin;
                expandableItems.get(0).topMargin = mParams.topMargin;
            }
        }.start();

    }

    // damped oscillation used for the bounce effect
    private double bounceValue(long step, long scale) {
        // scale times e^(-0.055 step) times cos(0.03 step): at step 0 it equals scale, and at step
        // 50 it is about 0.0045 of scale, so nearly all movement happens in the first 100 ms.
        double value = scale * Math.exp(-0.055 * step) * Math.cos(0.03 * step);
        return value;
    }

    /**
     * Children added before the buttons sit at the lowest indexes, and each bringToFront moves
     * index 0 to the top, lifting every such child above the buttons. Example: 2 extra children
     * and 3 items give 5 children, so the loop runs twice. The parameter is the item list and
     * hides the buttons field.
     */
    private void bringChildsToFront(List<EventButtonItem> buttons){
        int childs = getChildCount();
        int buttonsSize = buttons.size();
        if(childs > buttonsSize){
            for(int i=0;i<childs-buttonsSize;i++){
                getChildAt(0).bringToFront();
            }
        }
    }
}
