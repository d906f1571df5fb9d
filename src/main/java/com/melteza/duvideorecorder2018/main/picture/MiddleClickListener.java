/*
 * Handles the four buttons of one seam row, which joins item position and item position + 1.
 * Scissors opens the seam for editing, closing any other open seam first. It then either asks the
 * image matcher for proposed cut lines on a background thread or, when a match already ran,
 * restarts from the saved lines. Confirm copies the adjusted lines into the saved ones for both
 * items, and cancel copies saved back into adjusted. Reset returns the upper item's bottom to full
 * height and the lower item's top to zero. The activity's adjustingPosition records which seam is
 * open.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

class MiddleClickListener implements View.OnClickListener {
    final PictureCompositionActivity activity;
    MiddleViewHolder holder;

    MiddleClickListener(PictureCompositionActivity activity, MiddleViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the activity before changing local state, so the activity callback
        // sees the items as they were before this click.
        int id = v.getId();
        if (id == R.id.durec_stitch_scissors1) {
            activity.onShowAdjustClick();
            showAdjust();
        } else if (id == R.id.durec_stitch_reset) {
            activity.onResetAdjustClick();
            resetAdjust();
        } else if (id == R.id.durec_stitch_scissors2) {
            activity.onSaveAdjustClick();
            saveAdjust();
        } else if (id == R.id.durec_stitch_cancel) {
            activity.onCancelAdjustClick();
            abandonCurrentAdjust();
        }
    }

    private void showAdjust() {
        // The position is read at click time, so it follows rows that moved since binding; a
        // negative value means the holder is no longer bound, and the method returns.
        int position = holder.getAdapterPosition();
        Logger.debug(PictureCompositionActivity.TAG, "showAdjust:" + position);

        if (position < 0 || position >= activity.items.size()) {
            return;
        }

        //将其他有页面的关闭掉
        if (activity.adjustingPosition >= 0
            && position < activity.items.size()
            && position != activity.adjustingPosition) {
            // Only one seam is edited at a time; for example, with seam 2 open, clicking seam 4
            // first puts seam 2's lines back to their saved values.
            abandonAdjust(activity.adjustingPosition);
        }

        activity.adjustingPosition = position;

        SnitchItem item = activity.items.get(position);
        item.editState = 1;

        //剪刀点击过便不需要重新匹配
        if (item.needsMatch) {
            // needsMatch is cleared before matching starts, so only the first scissors click on a
            // seam runs the matcher, and later clicks restore the saved lines instead.
            item.needsMatch = false;
            matchAndShow(position);
        } else {
            restoreAdjust(position);
        }
    }

    /**
     * Matches the upper and lower bitmaps on a background thread; MatchCallbackImpl later writes
     * the proposed lines and refreshes the list, so nothing changes here directly.
     */
    private void matchAndShow(int position) {
        SnitchItem currentItem = activity.items.get(position);
        SnitchItem nextItem = activity.items.get(position + 1);
        Bitmap currentBitmap = currentItem.bitmap;
        Bitmap nextBitmap = nextItem.bitmap;
        BackgroundExecutor.execute(activity.imageMatcher.match(currentBitmap, nextBitmap,
            new MatchCallbackImpl(this, position)));
    }

    /**
     * Discards unsaved adjustments on both sides of the seam, so editing restarts from the last
     * confirmed lines.
     */
    private void restoreAdjust(int position) {
        SnitchItem currentItem = activity.items.get(position);
        currentItem.adjustTopY = currentItem.savedTopY;
        currentItem.adjustBottomY = currentItem.savedBottomY;

        SnitchItem nextItem = activity.items.get(position + 1);
        nextItem.adjustTopY = nextItem.savedTopY;
        nextItem.adjustBottomY = nextItem.savedBottomY;

        activity.snitchAdapter.notifyDataSetChanged();
    }

    /**
     * Commits the seam: the upper item leaves edit mode and is marked adjusted, so its seam row
     * shows reset. The lower item only has its lines saved, since the seam's edit state lives on
     * the upper item.
     */
    private void saveAdjust() {
        int position = holder.getAdapterPosition();
        int nextPosition = position + 1;

        Logger.debug(PictureCompositionActivity.TAG, "saveAdjust:" + position);

        if (position >= 0 && position <= activity.items.size() - 1) {
            SnitchItem currentItem = activity.items.get(position);
            currentItem.editState = 0;
            currentItem.savedTopY = currentItem.adjustTopY;
            currentItem.savedBottomY = currentItem.adjustBottomY;
            currentItem.adjusted = true;
            activity.snitchAdapter.notifyItemChanged(position);
        }

        if (nextPosition >= 0 && nextPosition <= activity.items.size() - 1) {
            SnitchItem nextItem = activity.items.get(nextPosition);
            nextItem.savedTopY = nextItem.adjustTopY;
            nextItem.savedBottomY = nextItem.adjustBottomY;
            activity.snitchAdapter.notifyItemChanged(nextPosition);
        }
    }

    private void abandonCurrentAdjust() {
        int position = holder.getAdapterPosition();
        abandonAdjust(position);
    }

    /**
     * Returns the adjusted lines of both items to their saved values and closes edit mode. Each
     * side is bounds-checked separately, so a position whose next item is missing still restores
     * itself.
     */
    private void abandonAdjust(int position) {
        Logger.debug(PictureCompositionActivity.TAG, "abandonAdjust:" + position);

        if (position >= 0 && position <= activity.items.size() - 1) {
            SnitchItem currentItem = activity.items.get(position);
            currentItem.editState = 0;
            currentItem.adjustTopY = currentItem.savedTopY;
            currentItem.adjustBottomY = currentItem.savedBottomY;
            activity.snitchAdapter.notifyItemChanged(position);
        }

        int nextPosition = position + 1;

        if (nextPosition >= 0 && nextPosition <= activity.items.size() - 1) {
            SnitchItem nextItem = activity.items.get(nextPosition);
            nextItem.adjustTopY = nextItem.savedTopY;
            nextItem.adjustBottomY = nextItem.savedBottomY;
            activity.snitchAdapter.notifyItemChanged(nextPosition);
        }
    }

    /**
     * Restores the seam's own edges, the upper picture's bottom and the lower picture's top, after
     * first closing any other seam being edited.
     */
    private void resetAdjust() {
        int position = holder.getAdapterPosition();
        int nextPosition = position + 1;

        if (activity.adjustingPosition >= 0
            && position < activity.items.size()
            && position != activity.adjustingPosition) {
            abandonAdjust(activity.adjustingPosition);
            // Cleared only when a different seam was open; resetting the open seam itself leaves
            // adjustingPosition set, although its editState becomes 0.
            activity.adjustingPosition = -1;
        }

        if (position >= 0 && position <= activity.items.size() - 1) {
            SnitchItem currentItem = activity.items.get(position);
            currentItem.editState = 0;
            // e.g. imageHeight 1000 gives a saved bottom of 1000.
            currentItem.savedBottomY = currentItem.imageHeight;
            currentItem.adjusted = false;
            activity.snitchAdapter.notifyItemChanged(position);
        }

        if (nextPosition >= 0 && nextPosition <= activity.items.size() - 1) {
            SnitchItem nextItem = activity.items.get(nextPosition);
            // Zero is the lower picture's full top, so together with the full height set above,
            // both pictures show uncut at this join.
            nextItem.savedTopY = 0;
            activity.snitchAdapter.notifyItemChanged(nextPosition);
        }
    }
}
