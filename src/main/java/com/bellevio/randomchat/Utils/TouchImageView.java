/*
 * Scales its image by pinch: every touch goes to a ScaleGestureDetector, and each scale step it
 * reports is folded into one matrix.
 */
package com.bellevio.randomchat.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms in and out with a pinch, around the point between the fingers.
 */
public class TouchImageView extends ImageView {

    /**
     * Accumulates every pinch with no bound, e.g. factors 1.1 then 1.2 give a total scale of 1.32.
     */
    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleDetector;

    /**
     * The only constructor takes a Context alone, so this view is created in code.
     */
    public TouchImageView(Context context) {
        super(context);
        // Needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }
}
