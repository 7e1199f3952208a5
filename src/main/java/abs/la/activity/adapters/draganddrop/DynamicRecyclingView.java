/*
 * A ListView that lets one row be dragged as a floating bitmap: startMoveById hides the row and
 * snapshots it, onTouchEvent moves the snapshot with the finger, and dispatchDraw paints it over
 * the children. Each move reports the row under the snapshot's centre to the HoverOperation, which
 * reorders data and requests slide animations through animatePositionMove. handleMobileCellScroll
 * and the scroll listener keep the list scrolling while the snapshot sits at an edge.
 * layoutChildren and the scroll callback find and hide the dragged row's view again whenever rows
 * are rebound. Lifting the finger slides the row from the snapshot's spot into place, calls the
 * DropListener and clears the drag state.
 */
package abs.la.activity.adapters.draganddrop;

import abs.la.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

public class DynamicRecyclingView extends ListView {

    /**
     * Length in milliseconds of each settle animation built by animateToLocations.
     */
    private static final int MOVE_DURATION = 150;
    /**
     * Stroke width in pixels of the border round the drag snapshot; the stroke is centred on the
     * bitmap edge, so only about half of it lands inside the image.
     */
    private static final int LINE_THICKNESS = 15;
    DropListener mDropListener;
    /**
     * NaN means no anchor yet: the first ACTION_MOVE after a drag starts stores the pointer
     * position here instead of moving the snapshot, and resetValues puts NaN back.
     */
    private float mLastEventX = Float.NaN;
    private float mLastEventY = Float.NaN;
    /**
     * True from a successful startMoveById until resetValues; while it is true, onTouchEvent
     * consumes touches instead of passing them to the list.
     */
    private boolean mCellIsMobile = false;
    private boolean dragAllowed;
    /**
     * Child view currently bound to the dragged item, kept INVISIBLE so only the floating snapshot
     * shows; null while that item is off-screen.
     */
    private View mMobileView;
    private Bitmap mHoverCell;
    /**
     * Where the snapshot is drawn, in list coordinates; finger deltas move it, and it is null
     * outside a drag.
     */
    private Rect mHoverCellCurrentBounds;
    /**
     * Frame of the hidden row, refreshed in place by updateOriginalBounds, so HoverOperation
     * receives the same Rect object each time.
     */
    private Rect mHoverCellOriginalBounds;
    /**
     * Pixels per auto-scroll step: 15 dp converted in init, e.g. 30 px at density 2.0.
     */
    private int mSmoothScrollAmountAtEdge = 0;
    private static final int SMOOTH_SCROLL_AMOUNT_AT_EDGE = 15;
    /**
     * Set when an edge scroll step starts, so the scroll listener runs another step once scrolling
     * goes idle.
     */
    boolean mIsMobileScrolling = false;
    private final int INVALID_ID = -1;
    /**
     * Adapter id of the dragged item; layoutChildren uses it to find the item's view after rows
     * are rebound.
     */
    private long mMobileItemId = INVALID_ID;
    /**
     * Adapter position of the dragged item, refreshed on each layout, so after a swap it follows
     * the item to its new row.
     */
    private int mMobileItemPosition = -1;
    private final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private Paint mHoverCellPaint;
    private HoverOperation mHoverOperation;
    private AnimatorSet mAnimatorSet = new AnimatorSet();


    /**
     * Turns scroll callbacks into visible-window changes, so the dragged row's view can be
     * released or picked up again as it leaves or re-enters the screen.
     */
    private OnScrollListener mScrollListener =
            new OnScrollListener() {
                private int mPreviousFirstVisibleItem = -1;
                private int mPreviousVisibleItemCount = -1;
                private int mCurrentFirstVisibleItem;
                private int mCurrentVisibleItemCount;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    mCurrentFirstVisibleItem = firstVisibleItem;
                    mCurrentVisibleItemCount = visibleItemCount;

                    // The -1 sentinels make the first callback compare the window with itself, so
                    // that callback never notifies.
                    mPreviousFirstVisibleItem =
                            (mPreviousFirstVisibleItem == -1) ? mCurrentFirstVisibleItem : mPreviousFirstVisibleItem;
                    mPreviousVisibleItemCount =
                            (mPreviousVisibleItemCount == -1) ? mCurrentVisibleItemCount : mPreviousVisibleItemCount;
                    // One past the last visible position; e.g. first 10 and count 6 give 16.
                    int lastItem = firstVisibleItem + visibleItemCount;
                    int previousLastItem = mPreviousFirstVisibleItem + mPreviousVisibleItemCount;
                    if (firstVisibleItem != mPreviousFirstVisibleItem
                            || lastItem != previousLastItem) {
                        // Dispatch the notification
                        notifyPositionViewFrameChange(firstVisibleItem, lastItem,
                                mPreviousFirstVisibleItem, previousLastItem);

                    }

                    mPreviousFirstVisibleItem = mCurrentFirstVisibleItem;
                    mPreviousVisibleItemCount = mCurrentVisibleItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Auto-scroll continues only when at least one row is visible and the last
                    // step came from handleMobileCellScroll; each idle state then triggers the
                    // next step, so scrolling repeats while the snapshot stays at an edge.
                    boolean enoughItemsForScroll = mCurrentVisibleItemCount > 0;

                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && enoughItemsForScroll
                            && mCellIsMobile && mIsMobileScrolling) {
                        handleMobileCellScroll();
                    }
                }
            };

    public DynamicRecyclingView(Context context) {
        super(context);
        init(context);
    }

    public DynamicRecyclingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicRecyclingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setDropListener(DropListener dropListener) {
        this.mDropListener = dropListener;
    }

    public void init(Context context) {
        this.mSmoothScrollAmountAtEdge = (int) (context.getResources().getDisplayMetrics().density * SMOOTH_SCROLL_AMOUNT_AT_EDGE);
        setOnScrollListener(mScrollListener);
    }

    /**
     * Draws a border in the textColorBlue resource colour over the row snapshot; the result
     * becomes the floating drag image.
     */
    private Bitmap getBitmapWithBorder(View view) {
        Bitmap bitmap = getBitmapFromView(view);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_THICKNESS);
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.textColorBlue));

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(rect, paint);
        return bitmap;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Maps each child i to adapter position firstVisiblePosition + i and returns the child whose
     * adapter id matches, or null when the item is off-screen; an adapter must be set.
     */
    public View getViewForID(long ItemID) {
        int firstVisiblePosition = getFirstVisiblePosition();
        Adapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int position = firstVisiblePosition + i;
            long id = adapter.getItemId(position);
            if (id == ItemID) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the child whose frame contains (x, y) in list coordinates,
     * e.g. child 2 with first visible position 10 gives 12; a point inside no child, such as a gap
     * between rows, gives INVALID_POSITION.
     */
    public int getPositionByPoint(int x, int y) {
        Rect childRect = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            childRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (childRect.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the snapshot is painted on top of them.
        super.dispatchDraw(canvas);

        if (mHoverCell != null) {
            canvas.drawBitmap(mHoverCell, mHoverCellCurrentBounds.left, mHoverCellCurrentBounds.top, mHoverCellPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCellIsMobile) {
            return super.onTouchEvent(event);
        }
        int actionMasked, eventIndex;

        // Masking strips the pointer-index bits, so multi-touch variants compare as their base
        // action.
        actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE: {
                // First move after startMoveById: anchoring on the first pointer makes this
                // event's delta zero.
                if (Float.isNaN(mLastEventX) || Float.isNaN(mLastEventY)) {
                    mActivePointerId = event.getPointerId(0);
                    eventIndex = event.findPointerIndex(mActivePointerId);
                    // Remember where we started
                    mLastEventX = event.getX(eventIndex);
                    mLastEventY = event.getY(eventIndex);
                }

                // Asks for a redraw so dispatchDraw paints the snapshot at its new bounds.
                invalidate();
                if (mActivePointerId != INVALID_POINTER_ID) {
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex =
                            event.findPointerIndex(mActivePointerId);

                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // Calculate the distance moved
                    final float dx = x - mLastEventX;
                    final float dy = y - mLastEventY;

                    // Move the bounds.
                    if (mCellIsMobile) {
                        // Both axes follow the finger; e.g. top 200, last Y 300 and new Y 320 move
                        // the top to 220.
                        mHoverCellCurrentBounds.offsetTo(
                                (int) (mHoverCellCurrentBounds.left + dx),
                                (int) (mHoverCellCurrentBounds.top + dy));

                        notifyHoverPosition();

                        // Cleared first, so the flag ends up true only if this step actually
                        // starts an edge scroll.
                        mIsMobileScrolling = false;
                        handleMobileCellScroll();

                        // store last known motion
                        mLastEventX = (int) x;
                        mLastEventY = (int) y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // animateDrop must run before resetValues, which nulls the bounds it reads.
                animateDrop();
                resetValues();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetValues();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a secondary finger ends the drag only when that finger is the one
                // driving it.
                eventIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(eventIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up, so drop the cell.
                    animateDrop();
                    resetValues();
                }
                break;
        }
        // Every event is consumed while dragging, so the list neither scrolls nor clicks under the
        // finger.
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rebinding can hand the hidden view to another item, so it is made visible before the
        // dragged item's current view is looked up and hidden.
        if (mMobileView != null) {
            mMobileView.setVisibility(View.VISIBLE);
        }
        mMobileView = getViewForID(mMobileItemId);
        if (mMobileView != null) {
            mMobileItemPosition = getPositionForView(mMobileView);
            mMobileView.setVisibility(View.INVISIBLE);
        }
        updateOriginalBounds();
    }

    /**
     * Starts dragging the visible row with this adapter id; returns false, and starts nothing, if
     * a drag is already running or the row is off-screen.
     */
    public boolean startMoveById(long itemId) {
        if (!mCellIsMobile) {
            mMobileItemId = itemId;
            mMobileView = getViewForID(itemId);
            if (mMobileView == null) {
                return false;
            }
            mMobileItemPosition = getPositionForView(mMobileView);
            mMobileView.setVisibility(INVISIBLE);
            mHoverCell = getBitmapWithBorder(mMobileView);
            // Original bounds must be taken after mMobileView is set, since the current bounds
            // start as a copy of them.
            updateOriginalBounds();
            mHoverCellCurrentBounds = new Rect(mHoverCellOriginalBounds);
            mHoverCellPaint = new Paint();
            invalidate();
            // Set last, so touches are redirected only once the snapshot and its bounds exist.
            mCellIsMobile = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the hidden row's frame into mHoverCellOriginalBounds, or sets it to null when that
     * row is off-screen.
     */
    private void updateOriginalBounds() {
        if (mMobileView == null) {
            mHoverCellOriginalBounds = null;
            return;
        }
        if (mHoverCellOriginalBounds == null) {
            mHoverCellOriginalBounds = new Rect(
                    mMobileView.getLeft(), mMobileView.getTop(), mMobileView.getRight(), mMobileView.getBottom());
        } else {
            mHoverCellOriginalBounds.set(
                    mMobileView.getLeft(), mMobileView.getTop(), mMobileView.getRight(), mMobileView.getBottom());
        }
    }

    /**
     * Animates the translation of each child back to zero, all together over MOVE_DURATION; a
     * running set is cancelled first so two sets never drive the same properties.
     */
    private void animateToLocations() {
        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();

        View child;
        ObjectAnimator animator;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getTranslationX() != 0) {
                animator = ObjectAnimator.ofFloat(child, View.TRANSLATION_X, 0);
                mAnimatorSet.play(animator);
            }
            if (child.getTranslationY() != 0) {
                animator = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0);
                mAnimatorSet.play(animator);
            }
        }
        mAnimatorSet.setDuration(MOVE_DURATION);
        mAnimatorSet.start();
    }

    /**
     * Arguments are read as consecutive (from, to) position pairs. The work waits for the next
     * pre-draw, after the relayout that a data change causes; then the view now at from is shifted
     * to appear at to and slid home. E.g. swapping rows 3 and 4 puts the item that was at 4 into
     * row 3, so its view starts at row 4's top and slides up. A pair with either row off-screen is
     * skipped.
     */
    public void animatePositionMove(final int... animatePositions) {
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removed at once, so the listener runs for a single frame.
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = getFirstVisiblePosition();
                int fromPosition;
                int toPosition;
                View fromView;
                View toView;

                for (int i = 0, n = animatePositions.length; i < n; i += 2) {
                    fromPosition = animatePositions[i];
                    toPosition = animatePositions[i + 1];

                    fromView = getChildAt(fromPosition - firstVisiblePosition);
                    if (fromView == null) {
                        continue;
                    }

                    toView = getChildAt(toPosition - firstVisiblePosition);
                    if (toView == null) {
                        continue;
                    }

                    // Adds to any translation still in progress, so the view starts from where it
                    // is currently shown.
                    fromView.setTranslationX(toView.getLeft() - fromView.getLeft() + fromView.getTranslationX());
                    fromView.setTranslationY(toView.getTop() - fromView.getTop() + fromView.getTranslationY());

                }
                animateToLocations();
                // Returning true lets this frame draw with the new offsets.
                return true;
            }
        });
    }

    /**
     * After the next layout, shifts the view for this id so it appears at (left, top), then slides
     * it into its slot; nothing happens if the item is off-screen.
     */
    public void animateItem(final long id, final float left, final float top) {
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                View fromView;

                fromView = getViewForID(id);
                if (fromView != null) {
                    fromView.setTranslationX(left - fromView.getLeft() + fromView.getTranslationX());
                    fromView.setTranslationY(top - fromView.getTop() + fromView.getTranslationY());
                    animateToLocations();
                }
                return true;
            }
        });
    }

    /**
     * The snapshot position is passed as plain values, so resetValues can clear the bounds right
     * afterwards; the listener is told at once, not when the animation ends.
     */
    private void animateDrop() {
        animateItem(mMobileItemId, mHoverCellCurrentBounds.left, mHoverCellCurrentBounds.top);
        dropListener();
    }

    private void dropListener() {
        if (mDropListener != null) {
            mDropListener.onDrop();
        }
    }

    /**
     * Ends the drag: shows the hidden row, drops the snapshot and puts the anchors back to NaN so
     * the next drag anchors afresh.
     */
    private void resetValues() {
        mCellIsMobile = false;
        mHoverCellCurrentBounds = null;
        if (mMobileView != null) {
            mMobileView.setVisibility(View.VISIBLE);
        }
        mMobileView = null;
        mMobileItemId = INVALID_ID;
        mHoverCell = null;
        mIsMobileScrolling = false;
        mLastEventX = Float.NaN;
        mLastEventY = Float.NaN;
        invalidate();
    }

    // because of the scroll we have to find the firstVisiblePosition then detect if we need to start
    // moving cells for swapping
    private void notifyPositionViewFrameChange(int firstVisiblePosition, int lastVisibleItem,
                                               int previousFirstPosition, int previousLastVisibleItem) {
        if (mCellIsMobile) {
            // lastVisibleItem is first + count, and the range check includes that value.
            int mobilePositionInRange = mMobileItemPosition >= firstVisiblePosition && mMobileItemPosition <= lastVisibleItem ? 1 : 0;
            if (mMobileView != null) {
                if (mobilePositionInRange == 0) {
                    // reset mobile view if out of range
                    mMobileView.setVisibility(View.VISIBLE);
                    mMobileView = null;
                }
                updateOriginalBounds();
            } else {
                if (mobilePositionInRange != 0) {
                    // set mobile view if in range
                    mMobileView = getViewForID(mMobileItemId);
                    if (mMobileView == null) {
                        return;
                    }
                    mMobileView.setVisibility(View.INVISIBLE);
                }
                updateOriginalBounds();
            }
            // Reports the hover row again, because scrolling moves rows under a snapshot that has
            // not moved.
            notifyHoverPosition();
        }
    }

    /**
     * Uses the snapshot's centre to pick the row under it, e.g. top 220 and height 80 give y 260;
     * it is called only while the bounds exist.
     */
    private void notifyHoverPosition() {
        if (mHoverOperation != null) {
            int newPos = getPositionByPoint(
                    mHoverCellCurrentBounds.centerX(), mHoverCellCurrentBounds.centerY());
            mHoverOperation.hoverPosition(
                    this, mMobileItemId, newPos, mMobileItemPosition,
                    mHoverCellCurrentBounds, mHoverCellOriginalBounds);
        }
    }

    public void setHoverOperation(HoverOperation hoverOperation) {
        this.mHoverOperation = hoverOperation;
    }

    /**
     * Scrolls up when the snapshot's top reaches the list top and content lies above (offset > 0),
     * or down when its bottom reaches the list height and content lies below (offset + extent <
     * range). E.g. list height 1000, top 940 and snapshot height 80 give a bottom of 1020, so the
     * list scrolls down one step.
     */
    private void handleMobileCellScroll() {
        if (mHoverCellCurrentBounds == null) {
            return;
        }
        int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int hoverViewTop = mHoverCellCurrentBounds.top;
        int hoverHeight = mHoverCellCurrentBounds.height();

        if (hoverViewTop <= 0 && offset > 0) {
            // The second argument is the duration in milliseconds.
            smoothScrollBy(-mSmoothScrollAmountAtEdge, 0);
            mIsMobileScrolling = true;
            return;
        }

        if (hoverViewTop + hoverHeight >= height && (offset + extent) < range) {
            smoothScrollBy(mSmoothScrollAmountAtEdge, 0);
            mIsMobileScrolling = true;
            return;
        }
    }

    public boolean isDragAllowed() {
        return dragAllowed;
    }

    public void setDragAllowed(boolean dragAllowed) {
        this.dragAllowed = dragAllowed;
    }

    public HoverOperation getmHoverOperation() {
        return mHoverOperation;
    }
}
