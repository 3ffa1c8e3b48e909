/*
 * Lets the user position a picked photo under a circular mask and save the covered square as the
 * new avatar. The image path and source come from the fragment arguments; once ClipView has been
 * laid out, the bitmap is decoded, centred and enlarged to cover the clip window. onTouch handles
 * dragging itself and, in pinch mode, computes scaleFactor, which the ScaleGestureDetector
 * callbacks then apply to the shared imageMatrix. Saving crops the view's drawing cache to
 * ClipView's clip rectangle, reduces it to a 200 by 200 thumbnail, writes a JPEG and goes back to
 * the UserInfoFragment.
 */
package com.evtanix.android.modifyuserinfo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AvatarFileHelper;
import unnamed.BehaviorStatistics;
import unnamed.BitmapUtils;
import unnamed.BundleUtil;
import unnamed.Logger;

public class ClipHeaderFragment extends BaseUserInfoFragment implements
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private static final String TAG = "ClipHeaderFragment";

    private ImageView imageView;
    private ClipView clipView;
    private Matrix imageMatrix = new Matrix();

    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch; onScaleBegin only lets a
     * scale start in mode 2.
     */
    private int touchMode = 0;
    private float touchStartX;
    private float touchStartY;
    /**
     * Distance between the first two pointers at the last measurement; each pinch step divides the
     * new distance by this.
     */
    private float lastSpan = 1f;
    /**
     * Written by onTouch during a pinch and read by onScale, which is called right after through
     * scaleDetector.
     */
    private float scaleFactor;// 缩放比例
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Reused buffer that adjustFocusPoint fills with the pivot for shrinking.
     */
    private float[] focusPoint = new float[2];// 0 = x, 1 = y
    private String selectSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scaleDetector = new ScaleGestureDetector(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clip_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setOnTouchListener(this);
        clipView = (ClipView) view.findViewById(R.id.cv_clip);
        TextView saveButton = (TextView) view.findViewById(R.id.tv_ensure);
        // The clip size depends on ClipView's measured width, so loading waits for the first
        // layout pass; the listener removes itself so initSrcPic runs once.
        clipView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            clipView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            clipView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        initSrcPic();
                    }
                });

        //保存裁剪后的图片
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics key depends on whether the "select" argument was "album".
                BehaviorStatistics.recordEvent(1, TextUtils.equals(selectSource, "album") ? "func_reperdata_reavatar.album.ok" : "func_reperdata_reavatar.take.ok", null, false);
                saveClipAvatar();
            }
        });

        //点击返回到个人资料页
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * 加载图片，最大宽度限制在1080pix以内
     *
     * @see BitmapUtils#decodeSampledBitmap(String, int, int)
     */
    private void initSrcPic() {
        String imageUrl = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = BundleUtil.getString(bundle, "path");
            selectSource = BundleUtil.getString(bundle, "select");
        }

        // With no usable path the screen closes at once.
        if (TextUtils.isEmpty(imageUrl)) {
            activity.onBackPressed();
            return;
        }

        int[] whArray = BitmapUtils.getImageSize(imageUrl);
        int width = whArray[0];
        int height = whArray[1];
        final int MAX = 1080;
        // Example: a 4000x3000 image becomes 1080x810 target size, since rHeight = 3000 * 1080 /
        // 4000 = 810.
        if (width > MAX) {
            int rHeight = (int) (height * ((float) MAX / width));
            width = MAX;
            height = rHeight;
        }
        int minSize = Math.min(width, height);
        // Scales the target so its short side is at least the clip width; with clip width 900,
        // 1080x810 becomes 1200x900.
        if (clipView.getClipWidth() > minSize) {

            width = (int) ((float) (width * clipView.getClipWidth()) / minSize);
            height = (int) ((float) (height * clipView.getClipWidth()) / minSize);
        }

        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imageUrl, width,
                height);
        if (bitmap != null) {
            // Rotated by the degree that BitmapUtils reports for the file before it is shown.
            int degree = BitmapUtils.getRotationDegree(imageUrl);
            if (degree != 0) {
                bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
            }
            if (bitmap == null) {
                Logger.e(TAG, "ClipHeaderFragment_initSrcPic(): bitmap is null, img path = " + imageUrl);
            } else {
                int X_ = imageView.getWidth() / 2;
                int Y_ = imageView.getHeight() / 2;
                int x_ = bitmap.getWidth() / 2;
                int y_ = bitmap.getHeight() / 2;
                int max = Math.max(X_, Y_);
                int min = Math.min(X_, Y_);

                // On a view taller than wide, min is the horizontal half and max the vertical
                // half, so the bitmap centre lands on the view centre; a 1200x900 bitmap in a
                // 1080x1920 view is moved by (-60, 510).
                imageMatrix.postTranslate(min - x_, max - y_);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(imageMatrix);
                imageView.setImageBitmap(bitmap);
                // 调整图片大小，保证覆盖裁剪区域
                adjustImageBounds();
            }
        }
    }

    /**
     * 获取view中显示图片时，图片在view中的有效区域
     */
    private Rect getImageRect(ImageView view) {
        Rect rect;
        if (view != null && view.getDrawable() != null) {
            // Only postTranslate and postScale with equal factors are applied to imageMatrix, so
            // MSCALE_X serves as the scale for both axes.
            Rect dst = view.getDrawable().getBounds();
            float[] values = new float[9];
            view.getImageMatrix().getValues(values);
            float left = values[Matrix.MTRANS_X];
            float right = dst.width() * values[Matrix.MSCALE_X] + left;
            float top = values[Matrix.MTRANS_Y];
            float bottom = dst.height() * values[Matrix.MSCALE_X] + top;
            rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        } else {
            // An empty rect is returned when no image is set.
            rect = new Rect();
        }

        return rect;
    }

    /**
     * 设置图片截取区域，保证不会有空白
     */
    private void adjustImageBounds() {
        Rect rect = getImageRect(imageView);
        int width = rect.width();
        int height = rect.height();

        int minSize = Math.min(height, width);
        float clipScale = 1;
        // Example: a displayed short side of 600 with a clip width of 740 gives clipScale 740 /
        // 600 ≈ 1.23; otherwise the scale stays 1 and nothing changes.
        if (clipView.getClipWidth() > minSize) {
            clipScale = (float) clipView.getClipWidth() / minSize;
        }
        Logger.d(TAG, "ClipHeaderFragment_ajdustImageBounds(): clip scale = " + clipScale
                + ", minsize = " + minSize + ", clipwidth = "
                + clipView.getClipWidth());

        if (clipScale > 1) {
            int X_ = imageView.getWidth() / 2;
            int Y_ = imageView.getHeight() / 2;
            // 缩放
            imageMatrix.postScale(clipScale, clipScale, X_, Y_);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so events from any finger map to the cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 第一个手指按下
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 又有一个手指按下，就是多手指按下
                lastSpan = getSpan(event);
                // A pinch starts only when the fingers are more than 10 px apart and at least one
                // of them is inside the displayed image.
                if (lastSpan > 10 && isTouchInImage(event)) {
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    final ImageView view = (ImageView) v;
                    // The delta is measured from the previous event, because the start point is
                    // reset after each move.
                    float curMoveX = event.getX() - touchStartX;
                    float curMoveY = event.getY() - touchStartY;
                    // 调整X,Y
                    curMoveX = clampDeltaX(view, curMoveX);
                    curMoveY = clampDeltaY(view, curMoveY);
                    imageMatrix.postTranslate(curMoveX, curMoveY);
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    view.setImageMatrix(imageMatrix);
                } else if (touchMode == 2) {
                    float newDist = getSpan(event);
                    // Example: lastSpan 200 and newDist 220 give scaleFactor 1.1; spans of 10 px
                    // or less give 1, so no scaling.
                    if (newDist > 10f) {
                        scaleFactor = newDist / lastSpan;
                        lastSpan = newDist;
                    } else {
                        scaleFactor = 1;
                    }
                    Logger.d(TAG, "onTouch: mScale = " + scaleFactor + ", newDIst = "
                            + newDist);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
        }

        if (scaleDetector != null)
            scaleDetector.onTouchEvent(event);
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 调整X坐标
     */
    private float clampDeltaX(ImageView view, float curMoveX) {
        float temp = 0;
        if (view.getDrawable() != null) {
            Matrix matrix = view.getImageMatrix();
            Rect dst = view.getDrawable().getBounds();
            float[] values = new float[9];
            matrix.getValues(values);
            int imageLeft = (int) values[Matrix.MTRANS_X];
            int imageRight = (int) (imageLeft + values[Matrix.MSCALE_X]
                    * dst.width());
            Rect clipRect = clipView.getClipRect();
            // All or nothing: the move is dropped when it would bring the image's left edge to
            // within 2 px of the clip left or past it, or its right edge to within 2 px of the
            // clip right or past it. Example: imageLeft 100, clip left 130, move +29 gives 129 ≥
            // 128, so the result is 0.
            if ((imageLeft + curMoveX >= clipRect.left - 2)
                    || imageRight + curMoveX <= clipRect.right + 2) {
                temp = 0;
                return temp;
            }
            temp = curMoveX;
        }
        return temp;
    }

    /**
     * 调整Y坐标
     */
    private float clampDeltaY(ImageView view, float curMoveY) {
        float temp = 0;
        if (view.getDrawable() != null) {

            Matrix matrix = view.getImageMatrix();
            Rect dst = view.getDrawable().getBounds();
            float[] values = new float[9];
            matrix.getValues(values);
            int imageTop = (int) values[Matrix.MTRANS_Y];
            int imageBottom = (int) (imageTop + values[Matrix.MSCALE_X]
                    * dst.height());

            Rect clipRect = clipView.getClipRect();
            // Same rule as clampDeltaX for the top and bottom edges against the clip rectangle.
            if ((imageTop + curMoveY >= clipRect.top - 2)
                    || (imageBottom + curMoveY <= clipRect.bottom + 2)) {
                temp = 0;
                return temp;
            }

            temp = curMoveY;
        }

        return temp;
    }

    /**
     * 两个手指间的距离
     */
    private float getSpan(MotionEvent event) {
        // Needs at least two pointers; it is only called on pointer-down and during pinch moves.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 截取相应区域的图片并返回
     *
     * @param imageView 要截取图片的view
     * @return 截取后的图片
     */
    private Bitmap captureClipBitmap(View imageView) {
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();

        Rect clipRect = clipView.getClipRect();
        Bitmap bitmap = Bitmap
                .createBitmap(this.imageView.getDrawingCache(), clipRect.left,
                        clipRect.top, clipRect.width(), clipRect.height());
        // The crop is reduced to a 200 by 200 thumbnail before it is returned.
        Bitmap retBitmap = BitmapUtils.extractThumbnail(bitmap,
                200, 200);
        imageView.destroyDrawingCache();
        return retBitmap;
    }

    /**
     * 保存截取后的图片到用户头像的默认目录下
     */
    private void saveClipAvatar() {
        Bitmap bitmap = captureClipBitmap(imageView);
        if (bitmap != null) {
            // 保存到默认目录下
            final String headerAvatarPath = AvatarFileHelper.getAvatarFile().getPath();
            // The JPEG replaces the file at the avatar path, and only a successful capture leads
            // back to the profile.
            BitmapUtils.saveBitmap(bitmap, headerAvatarPath, Bitmap.CompressFormat.JPEG);
            returnToUserInfo();
        }
    }

    /**
     * 返回到个人信息编辑界面。
     */
    private void returnToUserInfo() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // If no fragment with this tag exists, nothing is passed back and the screen stays open.
        Fragment frag = fm.findFragmentByTag("UserInfoFragment");
        if (frag != null) {
            Bundle bundle = new Bundle();
            bundle.putString("param", "modifyAvatar");
            // The result is nested in that fragment's arguments under the key "UserInfoFragment",
            // so those arguments must already exist.
            frag.getArguments().putBundle("UserInfoFragment", bundle);
            activity.onBackPressed();
        }
    }

    /**
     * 两个手指是否在图片中点下
     */
    private boolean isTouchInImage(MotionEvent event) {
        boolean flag = false;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            Matrix matrix = imageView.getImageMatrix();
            Rect dst = drawable.getBounds();
            float[] values = new float[9];
            matrix.getValues(values);
            float imageLeft = values[Matrix.MTRANS_X];
            float imageRight = imageLeft + values[Matrix.MSCALE_X]
                    * dst.width();
            float imageTop = values[Matrix.MTRANS_Y];
            float imageBottom = imageTop + values[Matrix.MSCALE_X]
                    * dst.height();

            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float y0 = event.getY(0);
            float y1 = event.getY(1);

            // True when either of the first two pointers lies strictly inside the displayed image
            // rectangle.
            if ((x0 > imageLeft && x0 < imageRight && y0 > imageTop && y0 < imageBottom)) {
                flag = true;
            } else if ((x1 > imageLeft && x1 < imageRight && y1 > imageTop && y1 < imageBottom)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 1. 当放大时，保证选中的点在可预览列表中 2. 当缩小时，判断合理性
     *
     * @param focusPoint 0 = x, 1 = y
     */
    private boolean adjustFocusPoint(ImageView imageView, float[] focusPoint,
                                     ScaleGestureDetector detector) {
        boolean isCorrect = false;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            Matrix matrix = imageView.getImageMatrix();
            Rect dst = drawable.getBounds();
            float[] values = new float[9];
            matrix.getValues(values);
            float imageLeft = values[Matrix.MTRANS_X];
            float imageRight = imageLeft + values[Matrix.MSCALE_X]
                    * dst.width();
            float imageTop = values[Matrix.MTRANS_Y];
            float imageBottom = imageTop + values[Matrix.MSCALE_X]
                    * dst.height();
            Rect clipRect = clipView.getClipRect();
            // 判断缩放是否合理
            float ll = clipRect.left - 2 - imageLeft / scaleFactor * 1;
            float rr = imageRight * scaleFactor - clipRect.right + 2;

            float tt = clipRect.top - 2 - imageTop / scaleFactor * 1;
            float bb = imageBottom * scaleFactor - clipRect.bottom + 2;

            // The detector focus is the default pivot; the checks below pin it to a clip edge or
            // corner when a side is critical, and later checks override earlier ones.
            focusPoint[0] = detector.getFocusX();
            focusPoint[1] = detector.getFocusY();

            // ============ 判断左边 ============
            if (ll <= 0 && tt > 0 && bb > 0) {
                focusPoint[0] = clipRect.left;
                focusPoint[1] = detector.getFocusY();
            }
            // ============ 判断右边 ============
            if (rr < 0 && tt > 0 && bb > 0) {
                focusPoint[0] = clipRect.right;
                focusPoint[1] = detector.getFocusY();
            }
            // ============ 判断上边 ============
            if (tt < 0 && ll > 0 && rr > 0) {
                focusPoint[0] = detector.getFocusX();
                focusPoint[1] = clipRect.top;
            }
            // ============ 判断下边 ============
            if (bb < 0 && ll > 0 && rr > 0) {
                focusPoint[0] = detector.getFocusX();
                focusPoint[1] = clipRect.bottom;
            }

            // ============ 判断左上 ============
            if (ll < 0 && tt < 0) {
                focusPoint[0] = clipRect.left;
                focusPoint[1] = clipRect.top;
            }
            // ============ 判断左下 ============
            if (ll < 0 && bb < 0) {
                focusPoint[0] = clipRect.left;
                focusPoint[1] = clipRect.bottom;
            }

            // ============ 判断右上 ============
            if (rr < 0 && tt < 0) {
                focusPoint[0] = clipRect.right;
                focusPoint[1] = clipRect.top;
            }

            // ============ 判断右下 ============
            if (rr < 0 && bb < 0) {
                focusPoint[0] = clipRect.right;
                focusPoint[1] = clipRect.bottom;
            }

            // Returns true when both horizontal or both vertical margins are negative, which makes
            // onScale refuse the shrink.
            if ((ll < 0 && rr < 0) || (tt < 0 && bb < 0)) {
                isCorrect = true;
            }
        }

        return isCorrect;
    }

    /**
     * 获取当前图片的缩放比例
     */
    private float getCurrentScale() {
        Matrix matrix = imageView.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        // Read from the view's matrix, which holds imageMatrix after each setImageMatrix.
        return values[Matrix.MSCALE_X];

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean flag = true;
        Logger.d(TAG, "onScale: mscale = " + scaleFactor);
        // Enlarging happens about the fingers' focus and only while the current scale is below 5,
        // so one step can still go past 5.
        if (scaleFactor > 1) {
            // 控制最大不超过5
            if (getCurrentScale() < 5) {
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                        detector.getFocusY());
                imageView.setImageMatrix(imageMatrix);
            }
        } else {

            // 判断原点是否适合
            boolean isCorrect = adjustFocusPoint(imageView, focusPoint,
                    detector);
            // 如果比例小于1并且缩小后不会出现空白
            if (!isCorrect && scaleFactor < 1) {
                // Shrinking uses the pivot chosen by adjustFocusPoint, and centerImageInClip then
                // closes any gap this step opened.
                imageMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0],
                        focusPoint[1]);
                imageView.setImageMatrix(imageMatrix);
                centerImageInClip();
            } else {
                // Returning false tells ScaleGestureDetector the event was not handled.
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 平移图片，保证裁剪区域内不留空白
     */
    private void centerImageInClip() {
        final ImageView imageView = this.imageView;
        if (imageView.getDrawable() == null) {
            return;
        }
        /*
         * Compare the change in the left and right sides of the image to the
		 * change in the left and right sides of the ClipView , they different
		 * of the change is the need to horizontal translation . The sample
		 * applies both to the upper and lower parts
		 */
        adjustImageBounds();
        Rect imageRect = getImageRect(imageView);
        Rect clipRect = clipView.getClipRect();
        if (!imageRect.contains(clipRect)) {
            int leftDiff = clipRect.left - imageRect.left;
            int rightDiff = clipRect.right - imageRect.right;
            int topDiff = clipRect.top - imageRect.top;
            int bottomDiff = clipRect.bottom - imageRect.bottom;
            // left '<0' or right '>0' means the gap exists
            leftDiff = leftDiff >= 0 ? (rightDiff > 0 ? rightDiff : 0)
                    : leftDiff;
            // top '<0' or bottom '>0' means the gap exists
            topDiff = topDiff >= 0 ? (bottomDiff > 0 ? bottomDiff : 0)
                    : topDiff;
            if (leftDiff != 0 || topDiff != 0) {
                imageMatrix.postTranslate(leftDiff, topDiff);
                imageView.setImageMatrix(imageMatrix);
            }
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Only a pinch already set up in onTouch may start scaling.
        return touchMode == 2;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Ending the scale resets the mode and factor, so a leftover finger does not resume
        // dragging or reuse an old ratio.
        touchMode = 0;
        scaleFactor = 1;
    }

}
