/*
 * The constructor builds a GestureDetector and installs the attacher as the view's touch listener,
 * and that listener forwards every event to the detector. Zoom sets the view's own scale and
 * pivot, not its image matrix. Taps go through onTap, which maps the drawable's bounds through the
 * image matrix to choose between the photo listener and the view listener.
 */
package com.norririx.walourseller.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and taps for a full-screen picture: a double tap zooms in (2x) or back, a single tap on the
 * picture reports where it hit (0..1 of the picture), a tap beside it reports the view point.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event makes onTouch return true; without that, the view would not
            // get the rest of the gesture and no tap would be seen.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 goes back to 1, otherwise to 2, with the pivot at the tap so
                // that point stays where it was.
                float scale = imageView.getScaleX() > 1f ? 1f : 2f;
                imageView.setPivotX(e.getX());
                imageView.setPivotY(e.getY());
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }

            // Fires only after the double-tap wait passes without a second tap, so a double tap
            // never also reports a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    void onTap(float x, float y) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && photoTapListener != null) {
            // Maps the picture's own size through the image matrix to its rectangle on screen; a
            // tap at x 250 in bounds from 0 to 1000 wide gives 0.25.
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(bounds);
            if (bounds.contains(x, y)) {
                photoTapListener.onPhotoTap(imageView, (x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height());
                return;
            }
        }
        // Reached for a tap outside the picture, or when there is no drawable or no photo
        // listener; with neither listener set the tap is dropped.
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }
}
