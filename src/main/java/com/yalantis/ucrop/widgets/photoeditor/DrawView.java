/*
 * Draws a background bitmap, a list of transformable sticker bitmaps and any pending erase
 * strokes, and edits all of them by touch. When no action mode is set, dispatchTouchEvent runs the
 * sticker gestures itself: tap to focus, drag to move, the corner icons to rotate and scale,
 * delete or edit, and a second tap on a focused text sticker reports its style to a listener. In
 * AUTO_CLEAR, MANUAL_CLEAR or ZOOM mode, events go through View's normal dispatch to onTouchEvent
 * instead, which erases pixels of the background by colour match or by a clearing stroke. Each
 * onDraw recomputes every sticker's touch points from its matrix, and the hit tests read those
 * points, so they reflect the last frame drawn. getStickerRegion and buildTextStyle turn the
 * stickers into a template measured on a 512-unit-wide canvas.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.DensityUtils;
import com.yalantis.ucrop.R;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.StyledColor;
import com.bratelio.sticker.moudle.maker.TextStyle;

import image2.GeometryUtils;
import app.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import core.AppContainer;
import core.AppContext;

/**
 * Main view (canvas) for rendering and editing the edited photo/bitmap state + stickers.
 */
public class DrawView extends View {

    /**
     * Receives the full style of the focused text sticker, so that an editor can be opened with
     * it; focusIndex is the sticker's position in the z-ordered list.
     */
    public interface OnTextStickerSelectListener {
        /**
         * Called from ACTION_UP when a quick tap lands on a text sticker that was already focused
         * before the tap began.
         */
        void onTextStickerSelected(
                int focusIndex,
                String text,
                ColorFill textColor,
                TextGlow strokeStyle,
                ColorPreset background,
                TextShadow shadow,
                float textSize,
                int fontType,
                int gravity,
                String style_id
        );

        /**
         * Called when the focused text sticker's edit icon is tapped or onTextEditConfirmed runs;
         * by then the sticker has been marked highlighted.
         */
        void onTextStickerEdited(
                int focusIndex,
                String text,
                ColorFill textColor,
                TextGlow strokeStyle,
                ColorPreset background,
                TextShadow shadow,
                float textSize,
                int fontType,
                int gravity,
                String style_id
        );
    }

    /**
     * Fired from setFocusSticker whenever the focused index or sticker changes; an index of -1
     * with a null sticker means nothing is focused.
     */
    public interface OnStickerMarkFocusChangeListener {
        void onStickerMarkFocusChange(int lastFocusIndex, StickerItem lastFocusSticker, int focusIndex, StickerItem focusSticker);
    }

    /**
     * Fired on a quick tap that hits no sticker, and only while no sticker carries text.
     */
    public interface OnDrawViewClickListener{
        void onDrawViewClick();
    }

    /**
     * A null mode means sticker mode: dispatchTouchEvent handles the gesture and never passes it
     * to onTouchEvent.
     */
    public enum ActionMode2 {
        /**
         * A tap removes every background pixel whose colour is close to the tapped pixel, using
         * AutoClearTask.
         */
        AUTO_CLEAR,
        /**
         * The finger draws a smoothed path with the clearing drawPaint; each finished stroke is
         * pushed onto undoStack.
         */
        MANUAL_CLEAR,
        /**
         * onTouchEvent passes every event straight to View's default handling.
         */
        ZOOM
    }

    private Paint drawPaint, textPaint;

    private float touchX, touchY;

    private float rotateIconWidth, rotateIconHeight;
    private float deleteIconWidth, deleteIconHeight;
    private float editIconWidth,editIconHeight;

    private Bitmap rotateBitmap;

    private Bitmap deleteBitmap;

    private Bitmap editBitmap;

    /**
     * Each entry is either a manual stroke as (path, paint) with a null bitmap, or an auto-clear
     * snapshot as (null, bitmap taken before the erase); onDraw replays only the stroke entries.
     */
    private final Stack<Pair<Pair<Path, Paint>, Bitmap>> undoStack = new Stack<>(), redoStack = new Stack<>();

    /**
     * When true, an ACTION_MOVE that is not part of a sticker gesture returns false from
     * dispatchTouchEvent.
     */
    private boolean customDeliverEvent = false;
    private View undoView, redoView;
    private float lastX, lastY;
    private float startDistanceOffset;
    /**
     * Gesture flags: at most one is set on ACTION_DOWN, and resetTouchState clears them on up or
     * cancel.
     */
    private boolean inRotate, inDelete, isInEdit, inMove;

    private float touchDownX;
    private float touchDownY;
    /**
     * Time and position of ACTION_DOWN, used in ACTION_UP to tell a tap from a drag.
     */
    private long touchDownTime = 0;


    private Bitmap canvasBitmap;
    /**
     * Drawn in list order, so the last item is on top; setFocusSticker moves the focused sticker
     * to the end.
     */
    private final List<StickerItem> stickers = new ArrayList<>();

    private Path drawPath = new Path();
    /**
     * Created lazily from the measured size at the first sticker-mode event and not updated
     * afterwards; a move is accepted only if the sticker centre stays inside it.
     */
    private RectF stickerBounds;

    /**
     * Scratch corners reused by isPointInSticker so that each hit test does not allocate them.
     */
    private final PointF downPoint = new PointF(), rightTopPoint = new PointF(), leftBottomPoint = new PointF(), rightBottomPoint = new PointF();

    @Nullable
    private OnTextStickerSelectListener textStickerSelectListener;

    @Nullable
    private OnDrawViewClickListener drawViewClickListener;

    private OnStickerMarkFocusChangeListener stickerMarkFocusListener;

    private ActionMode2 actionMode;
    /**
     * The sticker that was focused when the previous gesture ended; a text sticker opens for
     * editing only when a new tap finds it still the same object.
     */
    private StickerItem lastFocusSticker;


    private SparseArray<Typeface> typefaces;
    private final int iconSizeSmall = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.b);
    private final int iconSizeLarge = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.a);

    private final int textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.c);
    /**
     * Integer arithmetic multiplies before dividing, so a 1080-pixel screen gives 2160 / 3 = 720.
     */
    private final int maxStickerWidth = DensityUtils.getScreenWidth(AppContext.getContext()) * 2/3;
    /**
     * Index into stickers of the focused sticker, or -1 when none is focused; after
     * setFocusSticker it is always the last index.
     */
    private int focusIndex = -1;
    private boolean touchEnable = true;

    /**
     * Scratch matrix that drawStickers resets for each selected sticker's border.
     */
    Matrix matrix = new Matrix();

    public DrawView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);

        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setDither(true);
        drawPaint.setColor(Color.TRANSPARENT);

        // CLEAR makes every stroke drawn with this paint erase the pixels under it rather than
        // paint colour.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        loadIcons();
        initTypefaces();
    }


    /**
     * Swaps in a re-rendered bitmap and new style for an existing sticker while keeping its
     * matrix, so position, rotation and scale survive. It returns null without changing anything
     * when focusIndex is out of range, and it clears the highlight that notifyTextStickerEdited
     * set.
     */
    public StickerItem updateSticker(Bitmap sticker, int focusIndex, String text, ColorFill textColor, TextGlow stroke, ColorPreset background, TextShadow shadow, float fontSize, int fontType, int gravityVal, String style_id) {
        if (focusIndex >= stickers.size() || focusIndex < 0) {
            return null;
        }
        StickerItem tmp = stickers.get(focusIndex);
        tmp.setHighlighted(false);
        // The old bitmap goes to the bitmap manager's recycler before the reference is replaced,
        // so callers must not keep using it.
        AppContainer.getInstance().getBitmapManager().recycleBitmap(tmp.getBitmap());
        tmp.setStyleId(style_id);
        tmp.setBitmap(sticker);
        // Bounds are refreshed after the new bitmap is set, so they come from the new width and
        // height.
        tmp.refreshBounds();
        tmp.setText(text);
        tmp.setTextColor(textColor);
        tmp.setStrokeStyle(stroke);
        tmp.setBackgroundStyle(background);
        tmp.setShadowStyle(shadow);
        tmp.setGravity(gravityVal);
        tmp.setOrder(fontType);
        tmp.setFontSize(fontSize);
        postInvalidate();
        return tmp;
    }

    /**
     * Ends text editing by clearing the highlight, which makes drawStickers show the sticker again
     * when hideFeature is on; the index is not range-checked.
     */
    public void stopEditingSticker(int focusIndex) {
        StickerItem item_edit = stickers.get(focusIndex);
        item_edit.setHighlighted(false);
        postInvalidate();
    }


    /**
     * Replaces canvasBitmap with a copy scaled to the view size, so that view touch coordinates
     * can be used directly as bitmap pixel coordinates.
     */
    private void scaleBitmap(int newW, int newH) {
        if (newW <= 0 || newH <= 0 || canvasBitmap == null) {
            return;
        }
        canvasBitmap = AppContainer.getInstance().getBitmapManager().scaleBitmap(canvasBitmap, newW, newH);
        // Keeps an alpha channel so that pixels cleared by either erase mode show as transparent.
        canvasBitmap.setHasAlpha(true);
        invalidate();
    }

    /**
     * Runs the sticker gestures without calling super, so onTouchEvent is reached only when an
     * action mode is set. It returns true for every sticker-mode event, except a move outside any
     * gesture while customDeliverEvent is on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.w("UCropDeliverEventLayout", "dispatchTouchEvent action = " + ev.getAction() + " mInController = " + inRotate + " mInDelete = "+inDelete+" mInEdit = "+ isInEdit+" mInMove = "+inMove);
        if (!touchEnable) {
            // With touch disabled, every event is consumed and ignored, and drawStickers also
            // skips the icons.
            return true;
        }

        if (actionMode != null) {
            // Any action mode hands the event to View's dispatch, which calls onTouchEvent.
            return super.dispatchTouchEvent(ev);
        }

        if (stickerBounds == null) stickerBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());


        float x = ev.getX();
        float y = ev.getY();
        int event = ev.getAction();
        switch (event) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();

                touchDownTime = System.currentTimeMillis();
                touchDownX = x;
                touchDownY = y;

                // The icons are tested in a fixed order, rotate, then delete, then edit, so where
                // icon boxes overlap the rotate icon wins.
                if (focusIndex >= 0) {
                    stickers.get(focusIndex).setTouching(true);
                }
                if (isOverRotateIcon(x, y)) {
                    inRotate = true;
                    touchY = y;
                    touchX = x;
                    // startDistanceOffset holds how far the finger sits beyond corner 0's
                    // distance from the center. Every move subtracts it, so the
                    // first move does not jump the size. Example: corner 100 px from the center
                    // and finger down at 110 gives an offset of 10.
                    float cornerDistance = getDistanceToCenter(stickers.get(focusIndex).getTouchPoints()[0], stickers.get(focusIndex).getTouchPoints()[1]);
                    float fingerDistance = getDistanceToCenter(x, y);
                    startDistanceOffset = fingerDistance - cornerDistance;
                } else if (isOverDeleteIcon(x, y)) {
                    inDelete = true;

                } else if (isOverEditIcon(x, y)) {
                    isInEdit = true;

                } else {
                    // Selecting here also changes focus and may move the hit sticker to the top; a
                    // miss clears focus.
                    if (selectStickerAt(x, y)) {
                        touchY = y;
                        touchX = x;
                        inMove = true;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (focusIndex >= 0 && !stickers.isEmpty()) {
                    StickerItem focusSticker = stickers.get(focusIndex);
                    focusSticker.setTouching(false);
                }
                // The delete runs only if the finger went down on the delete icon and came up on
                // it, so dragging onto the icon does not delete.
                if (isOverDeleteIcon(x, y) && inDelete && !stickers.isEmpty()) {
                    deleteFocusSticker();
                } else if (isOverEditIcon(x, y) && isInEdit && !stickers.isEmpty()) {
                    notifyTextStickerEdited();
                } else {
                    long timeDown = System.currentTimeMillis() - touchDownTime;
                    // Counts as a tap when held under 500 ms and moved under 80 px on each axis; a
                    // 300 ms press that moves 30 px across and 90 px down is not a tap.
                    if (timeDown < 500 && (Math.abs(touchDownX - x) < 80) && ((Math.abs(touchDownY - y) < 80))) {
                        // A tap that started on a sticker opens the text editor only if that
                        // sticker was focused before this gesture. A tap that missed every sticker
                        // first re-runs selectStickerAt, which changes focus, and then reports a
                        // click only when no sticker has text.
                        if (inMove && focusIndex >= 0 && !stickers.isEmpty()) {
                            StickerItem focusSticker = stickers.get(focusIndex);
                            if (textStickerSelectListener != null && focusSticker.isSelected() && focusSticker.hasText()) {
                                if (lastFocusSticker == focusSticker) {
                                    postInvalidate();
                                    textStickerSelectListener.onTextStickerSelected(focusIndex, focusSticker.getText(), focusSticker.getTextColor(), focusSticker.getStrokeStyle(), focusSticker.getBackgroundStyle(), focusSticker.getShadowStyle(), focusSticker.getFontSize(), focusSticker.getOrder(), focusSticker.getGravity(), focusSticker.getStyleId());
                                }
                            }
                        } else if (noStickerEditing() && !selectStickerAt(x, y)) {
                            if (drawViewClickListener != null) drawViewClickListener.onDrawViewClick();
                        }
                    }
                }
                // Recorded before the shared cleanup below, so the next tap can compare against
                // this gesture's result.
                lastFocusSticker = getFocusSticker();
                invalidate();
                // falls through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls into this branch so that up and cancel share the reset of the
                // touching flag and the gesture state.
                if (focusIndex >= 0) {
                    stickers.get(focusIndex).setTouching(false);
                }
                resetTouchState();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false lets a containing view see moves that no sticker gesture
                // claimed.
                if (customDeliverEvent && !inRotate && !inDelete && !isInEdit && !inMove) {
                    return false;
                }
                if (focusIndex >= 0) {
                    StickerItem tmp = stickers.get(focusIndex);
                    tmp.setTouching(true);
                }
                if (inRotate && focusIndex >= 0) {
                    // Rotates about the sticker centre, touch points 8 and 9, by the change in
                    // finger angle since the last move; the points come from the last frame drawn.
                    stickers.get(focusIndex).getMatrix().postRotate(getRotationDelta(ev), stickers.get(focusIndex).getTouchPoints()[8], stickers.get(focusIndex).getTouchPoints()[9]);
                    float cornerDistance = getDistanceToCenter(stickers.get(focusIndex).getTouchPoints()[0] , stickers.get(focusIndex).getTouchPoints()[1]);
                    // Continuing the example: corner now 100 px from the center and finger at 160
                    // gives fingerDistance 150, so newScale is 1.5.
                    float fingerDistance = getDistanceToCenter(x , y )- startDistanceOffset;
                    float newDistance= cornerDistance-fingerDistance;
                    double newDistance2 = newDistance*newDistance;
                    // Skips scaling when the finger distance exactly matches the corner distance,
                    // where the factor would be 1.
                    if (Math.sqrt(newDistance2) > 0) {
                        float newScale = fingerDistance /cornerDistance;
                        float totalScale = stickers.get(focusIndex).getScale() * newScale;
                        // A scale step is dropped when it would take the sticker's total scale
                        // outside 0.5 to 5, so the size stops at the limit while rotation still
                        // follows the finger.
                        if (totalScale >= 0.5f) {
                            if (totalScale <= 5f) {
                                stickers.get(focusIndex).getMatrix().postScale(newScale, newScale, stickers.get(focusIndex).getTouchPoints()[8], stickers.get(focusIndex).getTouchPoints()[9]);
                                stickers.get(focusIndex).setScale(totalScale);
                            }
                        }
                    }

                    invalidate();
                    // Saved after both steps, so getRotationDelta on the next move measures from
                    // this position.
                    touchX = x;
                    touchY = y;
                } else if (inMove) {
                    float dx = x - touchX;
                    float dy = y - touchY;
                    inRotate=false;
                    // Moves of 2 px or less are ignored without updating touchX and touchY, so
                    // small steps add up until the threshold is passed.
                    if (Math.sqrt(dx * dx + dy * dy) > 2) {

                        // If the shifted centre would leave stickerBounds, the move is dropped and
                        // the anchor stays put, so the sticker waits at the edge until the finger
                        // comes back.
                        if (isInsideStickerBounds(dx , dy )) {
                            stickers.get(focusIndex).getMatrix().postTranslate(dx , dy );
                            postInvalidate();
                            touchX = x;
                            touchY = y;
                        }
                    }
                }
                break;
        }
        return true;
    }

    private void resetTouchState() {
        touchDownX = 0;
        touchDownY = 0;
        touchX = 0;
        touchY = 0;
        inRotate = false;
        inDelete = false;
        isInEdit = false;
        inMove = false;
    }

    /**
     * Adds a sticker that becomes both focused and the last focus, so an immediate tap on a text
     * sticker opens its editor.
     */
    public StickerItem addSticker(Bitmap sticker, String text, ColorFill textColor, TextGlow stroke, ColorPreset background, TextShadow shadowStyle, float fontSize, int fontType, int gravityVal, String style_id) {
        return addStickerInternal(sticker, text, textColor, stroke, background, shadowStyle, fontSize, fontType, gravityVal, false, style_id);
    }

    /**
     * The new sticker is appended as the topmost sticker and focused. With ignoreFocus set,
     * lastFocusSticker is left alone, so the first tap on it only focuses it.
     */
    public StickerItem addStickerInternal(Bitmap sticker, String text, ColorFill textColor, TextGlow stroke, ColorPreset background, TextShadow shadow, float fontSize, int fontType, int gravityVal, boolean ignoreFocus, String style_id) {
        StickerItem newSticker = createSticker(sticker, text, textColor, stroke, background, shadow, fontSize, fontType, gravityVal);
        newSticker.setStyleId(style_id);
        stickers.add(newSticker);
        setFocusSticker(stickers.size() - 1);
        postInvalidate();
        if (!ignoreFocus) {
            lastFocusSticker = newSticker;
        }
        return newSticker;
    }

    /**
     * Builds a selected sticker whose matrix places the bitmap in a square as wide as the screen:
     * centred vertically, and placed horizontally by gravity.
     */
    public StickerItem createSticker(Bitmap sticker, String text, ColorFill textColor, TextGlow stroke, ColorPreset background, TextShadow shadow, float fontSize, int fontType, int gravityVal) {
        Point size = GeometryUtils.getScreenSize(getContext());
        int windowSize = size.x;
        // Both size arguments use the screen width, matching the square used for the offsets
        // below.
        StickerItem newSticker = new StickerItem(1, sticker, windowSize, windowSize);
        newSticker.setSelected(true);
        newSticker.setText(text);
        newSticker.setTextColor(textColor);
        newSticker.setStrokeStyle(stroke);
        newSticker.setBackgroundStyle(background);
        newSticker.setShadowStyle(shadow);

        newSticker.setGravity(gravityVal);
        newSticker.setOrder(fontType);
        newSticker.setFontSize(fontSize);

        Matrix newStickerMatrix = new Matrix();
        // Integer division happens before the float conversion: a 1080-pixel screen and a
        // 301-pixel bitmap give 779 / 2 = 389.
        float offsetY = (windowSize - sticker.getHeight()) / 2;
        // A gravity other than START, END or CENTER adds no translation, so the sticker starts at
        // the top-left corner.
        switch (gravityVal) {
            case Gravity.START:
                newStickerMatrix.postTranslate(0f, offsetY);
                break;
            case Gravity.END:
                newStickerMatrix.postTranslate(windowSize - sticker.getWidth(), offsetY);
                break;
            case Gravity.CENTER:
                newStickerMatrix.postTranslate((windowSize - sticker.getWidth()) / 2, offsetY);
                break;
        }
        newSticker.setMatrix(newStickerMatrix);
        return newSticker;
    }

    /**
     * Returns the focused sticker, or null when focusIndex is -1.
     */
    public StickerItem getCurrentFocusStickerMark() {
        if (focusIndex >= 0) {
            return stickers.get(focusIndex);
        }
        return null;
    }

    public int getStickerMarkSize() {
        return stickers.size();
    }

    /**
     * Exports the stickers as materials, giving each one its region on the 512-unit canvas;
     * returns null when nothing could be exported.
     */
    @Nullable
    public StickerTemplate getTemplate() {
        List<Material> stickerBitmapList = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem item = stickers.get(i);
            Region region = getStickerRegion(item);

            // A sticker with a StickerBitmap is exported as an image by type and URI; one without
            // is exported as text with its built style.
            StickerBitmap bitmap = item.getSticker();
            if (bitmap != null) {
                String path = null;
                String style_id = "";
                // Types 1 to 4 map to category names, and only type 4 carries the sticker's style
                // id; any other type leaves path null.
                switch (bitmap.getType()) {
                    case 1:
                        path = "emoji";
                        break;
                    case 2:
                        path = "meme";
                        break;
                    case 4:
                        path = "meme_online";
                        if (!TextUtils.isEmpty(item.getStyleId())) {
                            style_id = item.getStyleId();
                        }
                        break;
                    case 3:
                        path = "xmas";
                        break;
                }
                // Image stickers of an unmapped type are left out of the template.
                if (path != null) {
                    stickerBitmapList.add(new Material(style_id, path, region, null, null, bitmap.getUri()));
                }
            } else {
                String text = item.getText();
                TextStyle textStyle = buildTextStyle(item);
                stickerBitmapList.add(new Material(item.getStyleId(), "text", region, text, textStyle, null));
            }
        }
        return !stickerBitmapList.isEmpty() ? new StickerTemplate(stickerBitmapList) : null;
    }

    /**
     * Collects the distinct texts through a HashSet, so duplicates collapse and order is not kept;
     * returns null when no sticker has text.
     */
    public ArrayList<String> getTextMarks() {
        Set<String> text_lists = new HashSet<>();
        for (StickerItem item : stickers) {
            if (item.hasText()) {
                text_lists.add(item.getText());
            }
        }
        return !text_lists.isEmpty() ? new ArrayList<>(text_lists) : null;
    }

    /**
     * setFocusSticker(-1) deselects every sticker and notifies the focus listener if something was
     * focused.
     */
    public void clearStickerFocus() {
        setFocusSticker(-1);
        invalidate();
    }

    /**
     * Expects a focused sticker: it removes the sticker at focusIndex and then focuses whichever
     * sticker is now on top.
     */
    public void deleteFocusSticker() {
        stickers.remove(focusIndex);
        // When the last sticker was removed, setFocusSticker takes its empty-list branch and
        // reports focus -1.
        setFocusSticker(stickers.size() - 1);
        invalidate();
    }

    public void onTextEditConfirmed() {
        notifyTextStickerEdited();
    }

    /**
     * Draws stickers bottom to top. The selected sticker also gets a rotated rounded border and,
     * while touch is enabled, its corner icons.
     */
    private void drawStickers(Canvas canvas) {
        if (stickers.isEmpty()) {
            return;
        }
        for (int i = 0; i < stickers.size(); ++i) {
            StickerItem item = stickers.get(i);
            // Touch points are recomputed here from the outline through the current matrix; every
            // hit test and gesture reads these values.
            item.getMatrix().mapPoints(item.getTouchPoints(), item.getOutlinePoints());

            // With hideFeature on, a highlighted sticker and its border are not drawn, leaving
            // room for the text editor while the icons still show.
            if (!hideFeature || !item.isHighlighted()) {
                canvas.drawBitmap(item.getBitmap(), item.getMatrix(), null);
            }
            if (item.isSelected()) {
                if (!hideFeature || !item.isHighlighted()) {
                    matrix.reset();
                    Region region = getStickerRegion(item);
                    // Undoes the sticker's rotation about its centre, so corners 0 and 4 become
                    // opposite corners of an axis-aligned box.
                    matrix.setRotate(-region.getRotation(), item.getTouchPoints()[8],item.getTouchPoints()[9]);
                    float point0[] = new float[]{item.getTouchPoints()[0], item.getTouchPoints()[1]};
                    float point4[] = new float[]{item.getTouchPoints()[4], item.getTouchPoints()[5]};
                    matrix.mapPoints(point0);
                    matrix.mapPoints(point4);
                    // Rotating the canvas by the same angle draws that box at the sticker's real
                    // angle; the rotation is reversed afterwards so that later stickers are not
                    // affected.
                    canvas.rotate(region.getRotation(), item.getTouchPoints()[8], item.getTouchPoints()[9]);
                    RectF rect = new RectF(point0[0], point0[1]
                            , point4[0], point4[1]);
                    canvas.drawRoundRect(rect, DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f), item.getBorderPaint());
                    canvas.rotate(-region.getRotation(),item.getTouchPoints()[8], item.getTouchPoints()[9]);
                }

                if (touchEnable) {
                    canvas.drawBitmap(rotateBitmap, item.getTouchPoints()[4] - rotateIconWidth / 2f, item.getTouchPoints()[5] - rotateIconHeight / 2f, null);
                    if (!item.isLocked()) {
                        canvas.drawBitmap(deleteBitmap, item.getTouchPoints()[0] - deleteIconWidth / 2f, item.getTouchPoints()[1] - deleteIconHeight / 2f, null);
                    }
                    // The edit icon depends on whether the focused sticker has text;
                    // setFocusSticker leaves only that sticker selected.
                    if (isFocusStickerEditable()) {
                        canvas.drawBitmap(editBitmap, item.getTouchPoints()[2] - editIconWidth / 2f, item.getTouchPoints()[3] - editIconHeight / 2f, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
            // Only stroke entries are replayed; auto-clear entries have a null first value, and
            // their effect is already in canvasBitmap.
            Iterator<Pair<Pair<Path, Paint>, Bitmap>> iterator = undoStack.iterator();
            while (iterator.hasNext()) {
                Pair<Pair<Path, Paint>, Bitmap> pathPair = iterator.next();
                if (pathPair.first != null) {
                    canvas.drawPath(pathPair.first.first, pathPair.first.second);
                }
            }
            // The stroke in progress is shown only in manual mode, before handleTouchUp moves it
            // onto the stack.
            if (actionMode == ActionMode2.MANUAL_CLEAR) {
                canvas.drawPath(drawPath, drawPaint);
            }
            drawStickers(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleBitmap(w, h);
    }

    /**
     * Reached only through super.dispatchTouchEvent, so actionMode is set here. It handles erase
     * input, and it leaves everything to View when there is no bitmap or the mode is ZOOM.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvasBitmap == null) {
            return super.onTouchEvent(event);
        }
        if (actionMode == ActionMode2.ZOOM) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                handleTouchDown(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                handleTouchUp();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                handleManualMove(x, y);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Smooths the stroke with quadratic segments, using the last point as the control point and
     * the midpoint as the end. From (100,100) to (110,104) the step in x is 10, so
     * quadTo(100,100,105,102) is added; a step under 4 px on both axes is skipped.
     */
    private void handleManualMove(float x, float y) {
        if (actionMode == ActionMode2.MANUAL_CLEAR) {
            float deltaX = Math.abs(x - lastX);
            float deltaY = Math.abs(y - lastY);

            if (deltaX >= 4 || deltaY >= 4) {
                drawPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * Starts an erase: it stores the anchor for smoothing, drops the redo history, and either
     * starts the auto-clear task or opens a new path.
     */
    private void handleTouchDown(float x, float y) {
        lastX = x;
        lastY = y;

        // Any new erase makes earlier redo entries invalid, so they are cleared and the redo
        // control is disabled.
        redoStack.clear();
        if (redoView != null) {
            redoView.setEnabled(false);
        }

        // The pixel coordinates are truncated to int for Bitmap.getPixel.
        if (actionMode == ActionMode2.AUTO_CLEAR) {
            new AutoClearTask(DrawView.this).execute((int) x, (int) y);
        } else {
            drawPath.moveTo(x, y);
        }
        invalidate();
    }

    /**
     * Finishes a manual stroke and stores it for replay in onDraw.
     */
    private void handleTouchUp() {
        if (actionMode == ActionMode2.MANUAL_CLEAR) {
            drawPath.lineTo(lastX, lastY);
            // The current drawPaint object is stored with the path, and setStrokeWidth replaces
            // rather than changes it, so stored strokes keep their width.
            undoStack.push(new Pair<>(new Pair<>(drawPath, drawPaint), null));

            // A fresh Path is needed because the pushed one is still drawn from the stack and must
            // not grow.
            drawPath = new Path();
            if (undoView != null) {
                undoView.setEnabled(true);
            }
        }
    }

    /**
     * Describes the sticker on a 512-unit-wide canvas: the centre is scaled by 512 / screen width,
     * the size is the matrix scale factor, and the angle is its clockwise rotation in degrees.
     */
    public Region getStickerRegion(StickerItem item) {
        Matrix matrix = item.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        // On a 1080-pixel screen the ratio is about 0.474, so a centre at x = 540 becomes 256.
        float ratio = 512f / DensityUtils.getScreenWidth(getContext());
        float centerX = item.getTouchPoints()[8] * ratio;
        float centerY = item.getTouchPoints()[9] * ratio;
        float scaleX = values[Matrix.MSCALE_X];
        float skewY = values[Matrix.MSKEW_Y];
        // For a matrix made of uniform scale s and rotation θ, MSCALE_X is s·cosθ and MSKEW_Y is
        // s·sinθ, so this gives s.
        float newSize = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        // MSKEW_X is -s·sinθ, so this yields -θ rounded. A 30-degree clockwise turn gives -30,
        // stored as 30; a 30-degree counter-clockwise turn gives 30, stored as 330.
        float newAngle = Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
        if (newAngle < 0) {
            newAngle = -newAngle;
        } else if (newAngle > 0) {
            newAngle = 360 - newAngle;
        }
        return new Region(centerX, centerY, newSize, newAngle);
    }

    /**
     * If the view has not been laid out, the size is 0 and scaleBitmap returns early;
     * onSizeChanged scales the bitmap later.
     */
    public void setBitmap(Bitmap bitmap) {
        canvasBitmap = bitmap;
        scaleBitmap(getWidth(), getHeight());
    }


    /**
     * Passing null returns the view to sticker mode.
     */
    public void setAction(ActionMode2 mode) {
        actionMode = mode;
    }

    /**
     * Turning touch back on redraws so the corner icons reappear.
     */
    public void setIsTouchEnable(boolean isTouchEnable) {
        touchEnable = isTouchEnable;
        if (isTouchEnable) {
            postInvalidate();
        }
    }

    public void setCustomDeliverEvent(boolean customDeliverEvent) {
        this.customDeliverEvent = customDeliverEvent;
    }


    /**
     * When on, drawStickers hides highlighted stickers and their borders.
     */
    public void setHideFeatureEnable(boolean hideFeatureEnable) {
        this.hideFeature = hideFeatureEnable;
    }

    private boolean hideFeature = false;

    public void setOnDrawViewClickListener(OnDrawViewClickListener listener) {
        this.drawViewClickListener = listener;
    }

    public void setOnStickerMarkFocusChangeListener(OnStickerMarkFocusChangeListener listener) {
        stickerMarkFocusListener = listener;
    }

    public void setOnTextStickerSelect(OnTextStickerSelectListener listener) {
        textStickerSelectListener = listener;
    }

    /**
     * Copies the paint before changing the width, so strokes already on the undo stack keep their
     * own width.
     */
    public void setStrokeWidth(int strokeWidth) {
        drawPaint = new Paint(drawPaint);
        drawPaint.setStrokeWidth(strokeWidth);
    }

    public Bitmap getCurrentBitmap() {
        return canvasBitmap;
    }

    /**
     * Returns false as soon as any sticker has text, whether or not it is being edited.
     */
    private boolean noStickerEditing() {
        if (stickers.isEmpty()) {
            return true;
        }
        for (StickerItem sticker : stickers) {
            if (sticker.hasText()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first selected sticker in z-order, or null.
     */
    private StickerItem getFocusSticker() {
        for (StickerItem sticker : stickers) {
            if (sticker.isSelected()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Runs the colour-match erase off the UI thread and holds the view weakly so that the task
     * does not keep it alive.
     */
    private static class AutoClearTask extends AsyncTask<Integer, Void, Bitmap> {

        private WeakReference<DrawView> weakView;

        AutoClearTask(DrawView view) {
            weakView = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppContainer.getInstance().getLoadingManager().showLoading(weakView.get().getContext());
            // The pre-erase bitmap is pushed before the background work starts, so the snapshot is
            // the image as it was at the tap.
            weakView.get().undoStack.push(new Pair<Pair<Path, Paint>, Bitmap>(null, weakView.get().canvasBitmap));
        }

        /**
         * Clears every pixel in the bitmap whose colour is close to the tapped pixel, whether or
         * not it touches the tapped area, and returns a new ARGB_8888 bitmap.
         */
        @Override
        protected Bitmap doInBackground(Integer... coords) {
            Bitmap sourceBitmap = weakView.get().canvasBitmap;

            // The coordinates are view coordinates, which match bitmap pixels because scaleBitmap
            // sized the bitmap to the view.
            int targetColor = sourceBitmap.getPixel(coords[0], coords[1]);
            int[] newPixelArray;

            int sourceWidth = sourceBitmap.getWidth();
            int sourceHeight = sourceBitmap.getHeight();

            int[] sourcePixelArray = new int[sourceWidth * sourceHeight];

            sourceBitmap.getPixels(sourcePixelArray, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

            int initialTargetColorA = Color.alpha(targetColor);
            int initialTargetColorR = Color.red(targetColor);
            int initialTargetColorG = Color.green(targetColor);
            int initialTargetColorB = Color.blue(targetColor);

            // Both names refer to one array, so the matches are cleared in place in the copy taken
            // by getPixels.
            newPixelArray = sourcePixelArray;

            for (int y = 0; y < sourceHeight; y++) {

                for (int x = 0; x < sourceWidth; x++) {

                    int index = x + (y * sourceWidth);
                    int pixel = sourcePixelArray[index];

                    int pixelColorA = Color.alpha(pixel);
                    int pixelColorR = Color.red(pixel);
                    int pixelColorG = Color.green(pixel);
                    int pixelColorB = Color.blue(pixel);

                    // Each channel must differ from the target by at most 19: with a target red of
                    // 200, a red of 181 matches and a red of 180 does not.
                    if (initialTargetColorA - 20 < pixelColorA && pixelColorA < initialTargetColorA + 20) {

                        if (initialTargetColorR - 20 < pixelColorR && pixelColorR < initialTargetColorR + 20) {

                            if (initialTargetColorG - 20 < pixelColorG && pixelColorG < initialTargetColorG + 20) {

                                if (initialTargetColorB - 20 < pixelColorB && pixelColorB < initialTargetColorB + 20) {

                                    // Zero is fully transparent black.
                                    newPixelArray[index] = 0;
                                }
                            }
                        }
                    }
                }
            }

            Bitmap newBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);

            newBitmap.setPixels(newPixelArray, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
            return newBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // If the view is gone, only the loading indicator is dismissed.
            DrawView view = weakView.get();
            if (view == null) {
                AppContainer.getInstance().getLoadingManager().hideLoading();
                return;
            }
            view.canvasBitmap = bitmap;
            if (view.undoView != null) {
                view.undoView.setEnabled(true);
            }
            AppContainer.getInstance().getLoadingManager().hideLoading();
            view.invalidate();
        }
    }

    private final int touchSlop = (int) (textSize * 1.1F);

    /**
     * Decodes the icons once; their pixel sizes define the hit boxes centred on the sticker's
     * corner touch points.
     */
    private void loadIcons() {
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.d);
        rotateIconWidth = rotateBitmap.getWidth();
        rotateIconHeight = rotateBitmap.getHeight();

        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.e);
        deleteIconWidth = deleteBitmap.getWidth();
        deleteIconHeight = deleteBitmap.getHeight();

        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f);
        editIconWidth = editBitmap.getWidth();
        editIconHeight = editBitmap.getHeight();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.b));
        textPaint.setTextSize(textSize);
    }


    /**
     * Selects only the sticker at index and moves it to the end of the list, so it is drawn on top
     * and focusIndex becomes the last index. Any index out of range deselects all stickers. The
     * listener fires only when the index or the sticker object changes.
     */
    private void setFocusSticker(int index) {
        // With no stickers, the only work is to report a loss of focus once.
        if (stickers.isEmpty()) {
            if (focusIndex >= 0) {
                int lastFocusIndex = focusIndex;
                focusIndex = -1;
                if (stickerMarkFocusListener != null) {
                    stickerMarkFocusListener.onStickerMarkFocusChange(lastFocusIndex, null, -1, null);
                }
            }
            return;
        }
        StickerItem lastFocusSticker = null;
        if (focusIndex >= 0 && focusIndex < stickers.size()) {
            lastFocusSticker = stickers.get(focusIndex);
        }
        int lastFocusIndex = focusIndex;
        int initialIndex = -1;
        int size = stickers.size();
        for (int i = 0; i < size; ++i) {
            if (i == index) {
                initialIndex = i;
                stickers.get(i).setSelected(true);
            } else {
                stickers.get(i).setSelected(false);
            }
        }
        // Removing and re-adding at the end changes the other stickers' indices, so indices held
        // before this call may now point at other stickers.
        if (initialIndex >= 0) {
            StickerItem s = stickers.remove(initialIndex);
            stickers.add(s);
            focusIndex = stickers.indexOf(s);
        } else {
            focusIndex = -1;
        }
        StickerItem selectStickerItem = null;
        if (focusIndex >= 0 && focusIndex < stickers.size()) {
            selectStickerItem = stickers.get(focusIndex);
        }
        // A sticker that is already on top keeps the same index, so the listener is not called
        // again for it.
        if (lastFocusIndex != focusIndex || lastFocusSticker != selectStickerItem) {
            if (stickerMarkFocusListener != null) {
                stickerMarkFocusListener.onStickerMarkFocusChange(lastFocusIndex, lastFocusSticker, focusIndex, selectStickerItem);
            }
        }
    }

    /**
     * Keys 0 and 2 map to bold and bold italic.
     */
    private void initTypefaces() {
        typefaces = new SparseArray<>(2);
        typefaces.put(0, Typeface.DEFAULT_BOLD);
        typefaces.put(2, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
    }

    /**
     * Tests from the topmost sticker down, so the first hit is the visible one and is then
     * focused. A miss clears focus and forgets the last focus, so the next hit needs a second tap
     * to open its editor.
     */
    private boolean selectStickerAt(float rawX, float rawY) {

        for (int index = stickers.size() - 1; index >= 0; --index) {
            StickerItem sticker = stickers.get(index);
            if (isPointInSticker(rawX, rawY, sticker)) {
                setFocusSticker(index);
                return true;
            }
        }
        setFocusSticker(-1);
        lastFocusSticker = null;
        return false;

    }

    /**
     * Returns false for an empty list or an index past its end; otherwise it returns whether the
     * focused sticker has text.
     */
    private boolean isFocusStickerEditable() {
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            return false;
        }
        if (focusIndex >= stickers.size()) return false;
        StickerItem focusSticker = stickers.get(focusIndex);
        return focusSticker.hasText();
    }

    /**
     * Maps the four bitmap corners through the sticker's matrix and runs an even-odd ray cast with
     * a horizontal ray to the right of the touch point.
     */
    private boolean isPointInSticker(float rawX, float rawY, StickerItem sticker) {
        float[] p = new float[9];
        sticker.getMatrix().getValues(p);

        // In Android's matrix value order, p[0], p[1] and p[2] form the x row and p[3], p[4] and
        // p[5] the y row; corner (w, h) maps to (p0·w + p1·h + p2, p3·w + p4·h + p5).
        downPoint.x = (p[0] * 0) + (p[1] * 0) + p[2];
        downPoint.y = (p[3] * 0) + (p[4] * 0) + p[5];

        rightTopPoint.x = (p[0] * sticker.getBitmap().getWidth()) + (p[1] * 0) + p[2];
        rightTopPoint.y = (p[3] * sticker.getBitmap().getWidth()) + (p[4] * 0) + p[5];

        leftBottomPoint.x = (p[0] * 0) + (p[1] * sticker.getBitmap().getHeight()) + p[2];
        leftBottomPoint.y = (p[3] * 0) + (p[4] * sticker.getBitmap().getHeight()) + p[5];

        rightBottomPoint.x = (p[0] * sticker.getBitmap().getWidth()) + (p[1] * sticker.getBitmap().getHeight()) + p[2];
        rightBottomPoint.y = (p[3] * sticker.getBitmap().getWidth()) + (p[4] * sticker.getBitmap().getHeight()) + p[5];

        PointF pointTouch = new PointF(rawX, rawY);

        PointF[] pointList = {downPoint, rightTopPoint, rightBottomPoint, leftBottomPoint};

        int intersectCount = 0;

        // Edges are taken in order around the quad. Horizontal edges are skipped, and the
        // half-open y range counts a shared vertex for only one of its two edges.
        for (int index = 0; index < 4; ++index) {
            PointF currentPoint = pointList[index];
            PointF nextPoint = pointList[(index + 1) % 4];

            //判断在点的上/下
            if (currentPoint.y == nextPoint.y || pointTouch.y < Math.min(currentPoint.y, nextPoint.y) || pointTouch.y >= Math.max(currentPoint.y, nextPoint.y)) {
                continue;
            }
            // x where the horizontal line through the touch point crosses this edge
            double x = (double) (pointTouch.y - currentPoint.y) * (nextPoint.x - currentPoint.x) / (nextPoint.y - currentPoint.y) + currentPoint.x;
            // Only crossings to the right of the touch point are counted.
            if (x > pointTouch.x) {
                intersectCount++;
            }
        }

        // An odd number of crossings means the point is inside; a point left of the shape crosses
        // two edges, or none.
        return (intersectCount % 2 == 1);
    }

    /**
     * The hit box is the rotate icon's size, centred on touch point 4 where the icon is drawn.
     */
    private boolean isOverRotateIcon(float x, float y) {
        if (focusIndex >= 0 && stickers.size() > focusIndex) {
            float centerX = stickers.get(focusIndex).getTouchPoints()[4];
            float centerY = stickers.get(focusIndex).getTouchPoints()[5];
            // Rectangle that defines the bounds of the rotation icon's location
            RectF rotateIconRect = new RectF(centerX - rotateIconWidth / 2, centerY - rotateIconHeight / 2, centerX + rotateIconWidth / 2, centerY + rotateIconHeight / 2);
            return rotateIconRect.contains(x, y);
        }
        return false;
    }

    private boolean isOverDeleteIcon(float x, float y) {
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            return false;
        }
        if (focusIndex >= 0 && focusIndex < CollectionUtils.size(stickers)) {
            float centerX = stickers.get(focusIndex).getTouchPoints()[0];
            float centerY = stickers.get(focusIndex).getTouchPoints()[1];
            // Rectangle that defines the bounds of the delete icon's location
            RectF eraseIconRect = new RectF(centerX - deleteIconWidth / 2, centerY - deleteIconHeight / 2, centerX + deleteIconWidth / 2, centerY + deleteIconHeight / 2);
            // A locked sticker shows no delete icon and never reports a hit on it.
            return !stickers.get(focusIndex).isLocked() && eraseIconRect.contains(x, y);
        }
        return false;
    }

    /**
     * The hit box is centred on touch point 2 and is tested even when the focused sticker has no
     * text and no edit icon is drawn.
     */
    private boolean isOverEditIcon(float x, float y) {
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            return false;
        }
        if (focusIndex >= 0 && focusIndex < CollectionUtils.size(stickers)) {
            float centerX = stickers.get(focusIndex).getTouchPoints()[2];
            float centerY = stickers.get(focusIndex).getTouchPoints()[3];
            // Rectangle that defines the bounds of the edit icon's location
            RectF setTextIconRect = new RectF(centerX - editIconWidth / 2, centerY - editIconHeight / 2, centerX + editIconWidth / 2, centerY + editIconHeight / 2);
            return setTextIconRect.contains(x, y);
        }
        return false;
    }

    /**
     * 拖动图片不能再出界。需要点 8，9。
     */
    private boolean isInsideStickerBounds(float x, float y) {
        // The test uses the centre after the proposed shift: with the centre at (500,500) and a
        // shift of (-20,0), the point tested is (480,500).
        if (focusIndex >= 0 && focusIndex < stickers.size()) {
            float centerX = x + stickers.get(focusIndex).getTouchPoints()[8];
            float centerY = y + stickers.get(focusIndex).getTouchPoints()[9];
            return stickerBounds.contains(centerX , centerY );
        }
        return false;
    }

    /**
     * Measures from the focused sticker's centre, so it requires a valid focusIndex.
     */
    private float getDistanceToCenter(float x, float y) {
        return (float) GeometryUtils.distance(x, y, stickers.get(focusIndex).getTouchPoints()[8], stickers.get(focusIndex).getTouchPoints()[9]);
    }

    /**
     * Returns the angle in degrees between -180 and 180, measured clockwise on screen because y
     * grows downward.
     */
    private float getAngleToCenter(float x, float y) {
        double deltaX = x - stickers.get(focusIndex).getTouchPoints()[8];
        double deltaY = y - stickers.get(focusIndex).getTouchPoints()[9];
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * The difference can jump across the ±180 boundary: moving from 179 to -179 gives -358, which
     * rotates the sticker the same way as +2.
     */
    private float getRotationDelta(MotionEvent event) {
        float previousAngleToCenter = getAngleToCenter(touchX, touchY);
        float currentAngleToCenter = getAngleToCenter(event.getX(), event.getY());
        return currentAngleToCenter - previousAngleToCenter;
    }

    /**
     * Expects a valid focusIndex. It acts only on a selected text sticker that was focused before
     * this gesture, and marks it highlighted before notifying the listener.
     */
    private void notifyTextStickerEdited() {
        StickerItem sticker = stickers.get(focusIndex);
        if (textStickerSelectListener != null && sticker.isSelected() && sticker.hasText()) {
            if (lastFocusSticker == sticker) {
                sticker.setHighlighted(true);
                postInvalidate();
                textStickerSelectListener.onTextStickerEdited(focusIndex, sticker.getText(), sticker.getTextColor(), sticker.getStrokeStyle(), sticker.getBackgroundStyle(), sticker.getShadowStyle(), sticker.getFontSize(), sticker.getOrder(), sticker.getGravity(), sticker.getStyleId());
            }
        }
    }



    /**
     * Converts a text sticker's style into the exported TextStyle. Sizes are converted to the
     * 512-unit canvas and colours to RGB hex, so alpha is dropped.
     */
    private TextStyle buildTextStyle(StickerItem item) {
        String fontName = null;
        try {
            // The stored order value is used as a font resource id; if no resource matches, the
            // font name stays null.
            fontName = TextStyle.fontResIdToName(item.getOrder());
        } catch (Resources.NotFoundException ignored) {
        }
        String align;
        // Any gravity other than START or END is exported as center.
        switch (item.getGravity()) {
            case Gravity.START:
                align = "start";
                break;
            case Gravity.END:
                align = "end";
                break;
            case Gravity.CENTER:
            default:
                align = "center";
                break;
        }

        // color type 1: solid color, 2: gradient
        StyledColor textColor = null;
        app.fill.ColorFill textColorType = item.getTextColor();
        // Fill types other than 1 and 2 leave the text colour null.
        switch (textColorType.getType()) {
            case 1:
                textColor = StyledColor.solidColor(colorToHex(textColorType.getFirstColor()));
                break;
            case 2:
                List<String> hexColorList = new ArrayList<>();
                for (int i = 0; i < textColorType.getColors().length; i++) {
                    hexColorList.add(colorToHex(textColorType.getColors()[i]));
                }
                textColor = StyledColor.gradientColor(textColorType.orientation, hexColorList);
                break;
            default:
                break;
        }
        // The font size is truncated to int before conversion, so 17.8 is converted as 17.
        float textSize = TextStyle.spToWeb512Px((int) item.getFontSize());

        // The stroke's radius is converted and then halved to give the exported width.
        float strokeWidth = TextStyle.phonePxToWeb512Px((int) item.getStrokeStyle().getRadius()) / 2f;
        app.fill.ColorFill strokeColorType = item.getStrokeStyle();
        String strokeColor = null;
        // Only a solid stroke exports a colour; a gradient stroke leaves the colour null while its
        // width is still set.
        switch (strokeColorType.getType()) {
            case 1:
                strokeColor = colorToHex(strokeColorType.getFirstColor());
                break;
            case 2:
                break;
        }

        StyledColor bgColor = null;
        app.fill.ColorFill bgColorType = item.getBackgroundStyle();
        // The background follows the same type rules as the text colour.
        switch (bgColorType.getType()) {
            case 1:
                bgColor = StyledColor.solidColor(colorToHex(bgColorType.getFirstColor()));
                break;
            case 2:
                List<String> hexColorList = new ArrayList<>();
                for (int i = 0; i < bgColorType.getColors().length; i++) {
                    hexColorList.add(colorToHex(bgColorType.getColors()[i]));
                }
                bgColor = StyledColor.gradientColor(bgColorType.orientation, hexColorList);
                break;
            default:
                break;
        }


        com.bratelio.sticker.moudle.maker.TextShadow shadow = null;
        TextShadow shadowStyle = item.getShadowStyle();
        // Without a shadow style, the exported shadow stays null.
        if (shadowStyle != null) {
            shadow = new com.bratelio.sticker.moudle.maker.TextShadow(shadowStyle.dx, shadowStyle.dy, shadowStyle.radius, colorToHex(shadowStyle.getColor()));
        }

        TextStyle textStyle = new TextStyle();
        textStyle.setFontSize(textSize);
        textStyle.setFontFamily(fontName);
        textStyle.setAlign(align);
        textStyle.setTextColor(textColor);
        textStyle.setTextBgColor(bgColor);
        textStyle.setStroke(strokeColor);
        textStyle.setStrokeWidth(strokeWidth);
        textStyle.setTextShadow(shadow);
        return textStyle;
    }

    /**
     * Masks off alpha and prints six uppercase hex digits: 0x80FF8800 becomes "#FF8800".
     */
    private String colorToHex(int textColorRes) {
        return String.format("#%06X", (0xffffff & textColorRes));
    }
}
