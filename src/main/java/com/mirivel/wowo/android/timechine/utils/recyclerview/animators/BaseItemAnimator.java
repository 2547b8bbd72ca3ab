/*
 * RecyclerView item animator that queues add, remove, move and change requests and plays them in
 * stages. A holder passes through three kinds of list. The pending lists are filled by the animate
 * calls. The batch lists are copied out in runPendingAnimations and wait on a posted delay. The
 * running lists hold animations that have started. isRunning checks every one of them, and each
 * animation end calls dispatchFinishedWhenDone so the overall finish is reported once all are
 * empty. endAnimation and endAnimations pull a holder out of whichever list holds it, put its view
 * at rest and report it finished.
 */
package com.mirivel.wowo.android.timechine.utils.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.mirivel.wowo.android.timechine.utils.recyclerview.animators.holder.AnimateViewHolder;
import com.mirivel.wowo.android.timechine.utils.recyclerview.internal.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose add and remove animations are supplied by subclasses (or by a holder that
 * implements AnimateViewHolder). Moves and changes are run here as translations and cross-fades.
 * Pending animations run in the order removals, then moves and changes, then additions.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Protected, so subclasses can use it in their own add and remove animations; replaced through
     * setInterpolator.
     */
    protected Interpolator mInterpolator = new DecelerateInterpolator();

    /**
     * Requests gathered by the animate calls since the last runPendingAnimations. Each animate
     * call first ends the holder's earlier work, so a holder sits here at most once.
     */
    private final ArrayList<ViewHolder> mPendingRemovals = new ArrayList<>();
    private final ArrayList<ViewHolder> mPendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> mPendingMoves = new ArrayList<>();
    private final ArrayList<ChangeInfo> mPendingChanges = new ArrayList<>();

    /**
     * Batches copied from the pending lists and scheduled but not yet started. A scheduled
     * runnable only plays a batch it can still remove from here, so a batch dropped by
     * endAnimation or endAnimations is skipped.
     */
    private final ArrayList<ArrayList<ViewHolder>> mAdditionsList = new ArrayList<>();
    private final ArrayList<ArrayList<MoveInfo>> mMovesList = new ArrayList<>();
    private final ArrayList<ArrayList<ChangeInfo>> mChangesList = new ArrayList<>();

    /**
     * Holders whose animation has started. Each leaves its list in the matching end listener, and
     * the add and remove lists are protected, so subclasses can see them.
     */
    protected final ArrayList<ViewHolder> mAddAnimations = new ArrayList<>();
    private final ArrayList<ViewHolder> mMoveAnimations = new ArrayList<>();
    protected final ArrayList<ViewHolder> mRemoveAnimations = new ArrayList<>();
    private final ArrayList<ViewHolder> mChangeAnimations = new ArrayList<>();

    /**
     * Layout positions before and after the move, in pixels. The start already includes any
     * translation the view had when the move was requested.
     */
    private static class MoveInfo {
        ViewHolder holder;
        int fromX, fromY, toX, toY;

        MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Old and new holder of one change. endChangeAnimationIfNecessary sets each side to null once
     * it is finished, so no side is reported twice.
     */
    private static class ChangeInfo {
        ViewHolder oldHolder, newHolder;
        int fromX, fromY, toX, toY;

        ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public BaseItemAnimator() {
        super();
        // With change animations off, RecyclerView reuses the same holder for an updated item, so
        // animateChange gets that holder twice and turns it into a move.
        setSupportsChangeAnimations(false);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Starts the remove animation of the holder; the animation must report through a
     * DefaultRemoveVpaListener.
     */
    protected abstract void animateRemoveImpl(final ViewHolder holder);

    /**
     * Sets the view's state before its add animation (e.g. alpha 0).
     */
    protected abstract void preAnimateAddImpl(final ViewHolder holder);

    /**
     * Starts the add animation of the holder; the animation must report through a
     * DefaultAddVpaListener.
     */
    protected abstract void animateAddImpl(final ViewHolder holder);

    /**
     * Optional hook that does nothing by default, so the removal starts from whatever state
     * preAnimateRemove left.
     */
    protected void preAnimateRemoveImpl(final ViewHolder holder) {
    }

    /**
     * Removals further down start a little later, a quarter of the duration per position.
     */
    protected long getRemoveDelay(final ViewHolder holder) {
        // Example: with a remove duration of 120 ms, old position 3 waits 3*120/4 = 90 ms.
        // Position -1 gives -30, which Math.abs turns into 30.
        return Math.abs(holder.getOldPosition() * getRemoveDuration() / 4);
    }

    protected long getAddDelay(final ViewHolder holder) {
        // Same stagger keyed on the adapter position: position 2 with a 120 ms add duration waits
        // 60 ms.
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 4);
    }

    /**
     * ViewHelper.clear runs first. Then a holder implementing AnimateViewHolder sets its own start
     * state; otherwise the subclass hook does.
     */
    private void preAnimateRemove(final ViewHolder holder) {
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        } else {
            preAnimateRemoveImpl(holder);
        }
    }

    private void preAnimateAdd(final ViewHolder holder) {
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            preAnimateAddImpl(holder);
        }
    }

    /**
     * An AnimateViewHolder is handed a DefaultRemoveVpaListener; otherwise the subclass must
     * attach one itself. Being listed in mRemoveAnimations keeps isRunning true until that
     * listener's end callback removes the holder.
     */
    private void doAnimateRemove(final ViewHolder holder) {
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateRemoveImpl(holder, new DefaultRemoveVpaListener(holder));
        } else {
            animateRemoveImpl(holder);
        }
        mRemoveAnimations.add(holder);
    }

    /**
     * Mirrors doAnimateRemove, using DefaultAddVpaListener and mAddAnimations.
     */
    private void doAnimateAdd(final ViewHolder holder) {
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateAddImpl(holder, new DefaultAddVpaListener(holder));
        } else {
            animateAddImpl(holder);
        }
        mAddAnimations.add(holder);
    }

    @Override
    public void runPendingAnimations() {
        // The flags are read before any list is cleared, because the later stages use them to
        // choose their delays.
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean changesPending = !mPendingChanges.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        // Removals start right away; any per-item stagger is up to the subclass animation.
        for (ViewHolder holder : mPendingRemovals) {
            doAnimateRemove(holder);
        }
        mPendingRemovals.clear();

        if (movesPending) {
            // A copy, so animate calls made before the delayed runnable fires start a fresh
            // pending list instead of joining this batch.
            final ArrayList<MoveInfo> moves = new ArrayList<>(mPendingMoves);
            mMovesList.add(moves);
            mPendingMoves.clear();
            Runnable mover = () -> {
                // remove returns false if the batch was already ended, and then nothing is played.
                if (mMovesList.remove(moves)) {
                    for (MoveInfo moveInfo : moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                    }
                    moves.clear();
                }
            };
            if (removalsPending) {
                // Moves wait one remove duration. The runnable is posted on the first moved view,
                // which only serves to schedule it.
                ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }

        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>(mPendingChanges);
            mChangesList.add(changes);
            mPendingChanges.clear();
            Runnable changer = () -> {
                if (mChangesList.remove(changes)) {
                    for (ChangeInfo change : changes) {
                        animateChangeImpl(change);
                    }
                    changes.clear();
                }
            };
            if (removalsPending) {
                // Changes wait for removals the same way, scheduled through the first change's old
                // view.
                ViewHolder holder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(holder.itemView, changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }

        if (additionsPending) {
            final ArrayList<ViewHolder> additions = new ArrayList<>(mPendingAdditions);
            mAdditionsList.add(additions);
            mPendingAdditions.clear();
            Runnable adder = () -> {
                if (mAdditionsList.remove(additions)) {
                    for (ViewHolder holder : additions) {
                        // preAnimateAdd already set each view's start state when animateAdd queued
                        // it.
                        doAnimateAdd(holder);
                    }
                    additions.clear();
                }
            };
            // Additions wait for every earlier stage. For example, removals of 120 ms plus the
            // larger of moves 250 ms and changes 250 ms give 370 ms; with only moves pending the
            // wait is 250 ms.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(final ViewHolder holder) {
        // Ends any earlier pending or running work of this holder, so its view starts from a
        // settled state.
        endAnimation(holder);
        preAnimateRemove(holder);
        mPendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(final ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(final ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // The current translation is added, so a view caught mid-move starts from where it is
        // drawn, not from its last layout position.
        fromX += (int) ViewCompat.getTranslationX(holder.itemView);
        fromY += (int) ViewCompat.getTranslationY(holder.itemView);
        // The translation is read before this call, because ending a pending or queued move sets
        // it back to 0.
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to travel, so the move is reported finished at once, and false tells
        // RecyclerView that no later run is needed.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            // The view already sits at its new layout spot, and a negative translation draws it at
            // the old one. Moving from y 100 to y 300 gives translationY -200, and animateMoveImpl
            // then slides it to 0.
            ViewCompat.setTranslationX(view, -deltaX);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, -deltaY);
        }
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateMoveImpl(final ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // Only the axes that moved are animated back to 0, and all these calls act on the view's
        // one shared animator.
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0);
        }
        mMoveAnimations.add(holder);
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        animation.setDuration(getMoveDuration()).setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                // On cancel the view is snapped to its final place on the axes that moved.
                if (deltaX != 0) {
                    ViewCompat.setTranslationX(view, 0);
                }
                if (deltaY != 0) {
                    ViewCompat.setTranslationY(view, 0);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                // The listener is cleared first because the view's animator is shared, and would
                // otherwise call this listener again during a later animation of the same view.
                animation.setListener(null);
                dispatchMoveFinished(holder);
                mMoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // Same holder: only a move is left to run.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Translation and alpha are saved before endAnimation, which can set them back to rest,
        // and restored afterwards so the old view keeps its current look.
        final float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
        final float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
        final float prevAlpha = ViewCompat.getAlpha(oldHolder.itemView);
        endAnimation(oldHolder);
        // Distance measured from where the old view is drawn now: from x 0 to x 50 with
        // translation 20 gives 30.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
        ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
        ViewCompat.setAlpha(oldHolder.itemView, prevAlpha);
        // The new view starts invisible and drawn over the old one's spot, ready to slide and fade
        // into place.
        if (newHolder != null && newHolder.itemView != null) {
            endAnimation(newHolder);
            ViewCompat.setTranslationX(newHolder.itemView, -deltaX);
            ViewCompat.setTranslationY(newHolder.itemView, -deltaY);
            ViewCompat.setAlpha(newHolder.itemView, 0);
        }
        // A null newHolder is kept, and animateChangeImpl then plays only the old side.
        mPendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final ViewHolder holder = changeInfo.oldHolder;
        final View view = holder == null ? null : holder.itemView;
        final ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            // The old view slides the full layout distance toward the new position while fading to
            // 0.
            animateChangeView(holder, true, ViewCompat.animate(view).setDuration(getChangeDuration())
                    .translationX(changeInfo.toX - changeInfo.fromX)
                    .translationY(changeInfo.toY - changeInfo.fromY).alpha(0));
        }
        if (newView != null) {
            // The new view returns from its offset to 0 and fades to 1 over the same duration, so
            // both sides meet.
            animateChangeView(newHolder, false, ViewCompat.animate(newView).translationX(0).translationY(0)
                    .setDuration(getChangeDuration()).alpha(1));
        }
    }

    /**
     * Starts one side of a change (the old view fading out, or the new one fading in) and reports it.
     */
    private void animateChangeView(final ViewHolder holder, final boolean oldItem,
                                   final ViewPropertyAnimatorCompat animation) {
        // Counted as running until its end callback; a change adds up to two entries, one per
        // side.
        mChangeAnimations.add(holder);
        animation.setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchChangeStarting(holder, oldItem);
            }

            @Override
            public void onAnimationEnd(View view) {
                // The shared animator's listener is dropped, and the view is put back to full
                // alpha and no translation before it is reused.
                animation.setListener(null);
                ViewCompat.setAlpha(view, 1);
                ViewCompat.setTranslationX(view, 0);
                ViewCompat.setTranslationY(view, 0);
                dispatchChangeFinished(holder, oldItem);
                mChangeAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    private void endChangeAnimation(List<ChangeInfo> infoList, ViewHolder item) {
        // The list is walked backward so that removing an info does not skip the next one. An info
        // is dropped only once both of its sides are finished.
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Finishes whichever sides are still set.
     */
    private void endChangeAnimationIfNecessary(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
        }
    }

    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, ViewHolder item) {
        boolean oldItem = false;
        // The new side is checked first. Matching a side sets it to null, and
        // dispatchChangeFinished gets oldItem true only for the old side.
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        ViewCompat.setAlpha(item.itemView, 1);
        ViewCompat.setTranslationX(item.itemView, 0);
        ViewCompat.setTranslationY(item.itemView, 0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public void endAnimation(ViewHolder item) {
        final View view = item.itemView;
        // Stops any running property animation on the view before the lists are searched.
        ViewCompat.animate(view).cancel();
        // Walked backward so that removing by index keeps the indices still to visit valid.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = mPendingMoves.get(i);
            if (moveInfo.holder == item) {
                endMove(item);
                mPendingMoves.remove(i);
            }
        }
        endChangeAnimation(mPendingChanges, item);
        // remove returns true only if the holder was waiting, so its finish is reported once.
        if (mPendingRemovals.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchAddFinished(item);
        }

        // Queued batches: an emptied batch is dropped, so its posted runnable finds nothing to
        // play.
        for (int i = mChangesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = mChangesList.get(i);
            endChangeAnimation(changes, item);
            if (changes.isEmpty()) {
                mChangesList.remove(i);
            }
        }
        for (int i = mMovesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                // animateMove ends a holder's earlier move before queuing a new one, so a holder
                // appears at most once per batch and the search stops at the first match.
                if (moveInfo.holder == item) {
                    endMove(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        mMovesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = mAdditionsList.size() - 1; i >= 0; i--) {
            ArrayList<ViewHolder> additions = mAdditionsList.get(i);
            if (additions.remove(item)) {
                ViewHelper.clear(item.itemView);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    mAdditionsList.remove(i);
                }
            }
        }

        // Animations already started are ended by the cancel above; their listeners finish them.
        mRemoveAnimations.remove(item);
        mAddAnimations.remove(item);
        mChangeAnimations.remove(item);
        mMoveAnimations.remove(item);

        // Reports the end of all animations if this holder was the last piece of work.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        // Queued batches count as running, so the overall finish is not reported between
        // runPendingAnimations and the delayed start of a stage.
        return (!mPendingAdditions.isEmpty()
                || !mPendingChanges.isEmpty()
                || !mPendingMoves.isEmpty()
                || !mPendingRemovals.isEmpty()
                || !mMoveAnimations.isEmpty()
                || !mRemoveAnimations.isEmpty()
                || !mAddAnimations.isEmpty()
                || !mChangeAnimations.isEmpty()
                || !mMovesList.isEmpty()
                || !mAdditionsList.isEmpty()
                || !mChangesList.isEmpty());
    }

    /**
     * Tells the RecyclerView that all animations are over once nothing is pending or running.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Pending work that never started is reported finished directly, with the view reset where
        // needed.
        int count = mPendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            endMove(mPendingMoves.get(i).holder);
            mPendingMoves.remove(i);
        }
        count = mPendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            ViewHolder item = mPendingRemovals.get(i);
            dispatchRemoveFinished(item);
            mPendingRemovals.remove(i);
        }
        count = mPendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            ViewHolder item = mPendingAdditions.get(i);
            ViewHelper.clear(item.itemView);
            dispatchAddFinished(item);
            mPendingAdditions.remove(i);
        }
        count = mPendingChanges.size();
        for (int i = count - 1; i >= 0; i--) {
            // Both sides of each pending change are finished before the whole list is cleared at
            // once.
            endChangeAnimationIfNecessary(mPendingChanges.get(i));
        }
        mPendingChanges.clear();
        if (!isRunning()) {
            return;
        }

        // Batches whose delay has not fired yet: moved views are snapped into place and reported
        // finished.
        int listCount = mMovesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            count = moves.size();
            for (int j = count - 1; j >= 0; j--) {
                endMove(moves.get(j).holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    mMovesList.remove(moves);
                }
            }
        }
        listCount = mAdditionsList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<ViewHolder> additions = mAdditionsList.get(i);
            count = additions.size();
            for (int j = count - 1; j >= 0; j--) {
                ViewHolder item = additions.get(j);
                View view = item.itemView;
                ViewCompat.setAlpha(view, 1);
                dispatchAddFinished(item);
                // Guards against the list having shrunk while the add was being reported.
                if (j < additions.size()) {
                    additions.remove(j);
                }
                if (additions.isEmpty()) {
                    mAdditionsList.remove(additions);
                }
            }
        }
        listCount = mChangesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = mChangesList.get(i);
            count = changes.size();
            for (int j = count - 1; j >= 0; j--) {
                endChangeAnimationIfNecessary(changes.get(j));
                if (changes.isEmpty()) {
                    mChangesList.remove(changes);
                }
            }
        }

        // Started animations are canceled last. Each loop runs from the end, because a canceled
        // animation's listener can remove its holder from the same list.
        cancelAll(mRemoveAnimations);
        cancelAll(mMoveAnimations);
        cancelAll(mAddAnimations);
        cancelAll(mChangeAnimations);

        // A single overall finish is reported after everything above has been ended.
        dispatchAnimationsFinished();
    }

    /**
     * Ends a move that has not finished: puts the view back in place and reports the move finished.
     */
    private void endMove(ViewHolder holder) {
        // Both axes go to 0, whichever of them moved.
        ViewCompat.setTranslationY(holder.itemView, 0);
        ViewCompat.setTranslationX(holder.itemView, 0);
        dispatchMoveFinished(holder);
    }

    private void cancelAll(List<ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(viewHolders.get(i).itemView).cancel();
        }
    }

    /**
     * Empty callbacks, so each listener overrides only the events it needs.
     */
    private static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /**
     * Reports an add animation's start and end to the RecyclerView.
     */
    protected class DefaultAddVpaListener extends VpaListenerAdapter {

        RecyclerView.ViewHolder mViewHolder;

        public DefaultAddVpaListener(final RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
            // On cancel the view is only reset; reporting the add as finished is left to
            // onAnimationEnd.
            ViewHelper.clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            // The holder leaves mAddAnimations before dispatchFinishedWhenDone checks isRunning,
            // so the last add to end triggers the overall finish.
            ViewHelper.clear(view);
            dispatchAddFinished(mViewHolder);
            mAddAnimations.remove(mViewHolder);
            dispatchFinishedWhenDone();
        }
    }

    /**
     * Reports a remove animation's start and end to the RecyclerView.
     */
    protected class DefaultRemoveVpaListener extends VpaListenerAdapter {

        RecyclerView.ViewHolder mViewHolder;

        public DefaultRemoveVpaListener(final RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(mViewHolder);
        }

        @Override
        public void onAnimationCancel(View view) {
            // On cancel the view is only reset; reporting the removal as finished is left to
            // onAnimationEnd.
            ViewHelper.clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            // The holder leaves mRemoveAnimations before dispatchFinishedWhenDone checks
            // isRunning, so the last removal to end can trigger the overall finish.
            ViewHelper.clear(view);
            dispatchRemoveFinished(mViewHolder);
            mRemoveAnimations.remove(mViewHolder);
            dispatchFinishedWhenDone();
        }
    }
}
