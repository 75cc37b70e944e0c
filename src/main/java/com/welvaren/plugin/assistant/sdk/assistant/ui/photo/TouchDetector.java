/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one listener. create always
 * builds a ScaleGestureHandler, so each event passes through three layers. First the pinch
 * detector sees it, then the multi-pointer layer picks which finger to follow, then the
 * single-pointer layer decides between drag and fling. The layers share the listener and the
 * lastX/lastY position, and the multi-pointer layer rewrites that position when the followed
 * finger changes.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui.photo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchDetector {
    
    /**
     * The listener is assigned after construction, so nothing in the constructors may call it.
     */
    public static TouchDetector create(Context context, TouchGestureListener listener) {
        TouchDetector detector = new ScaleGestureHandler(context);
        detector.listener = listener;
        return detector;
    }
    
    /**
     * The callbacks use it without a null check, so a detector must get it from create before it
     * receives any events.
     */
    TouchGestureListener listener;
    public abstract boolean onTouchEvent(MotionEvent ev);
    public abstract boolean isInProgress();
    
    public interface TouchGestureListener {
        public void onDrag(float dx, float dy);
        public void onFling(float startX, float startY, float velocityX, float velocityY);
        public void onScale2(float scaleFactor, float centerX, float centerY);
    }
    
    @SuppressWarnings("unused")
    private static class BaseTouchDetector extends TouchDetector {

        private VelocityTracker velocityTracker;
        private boolean isDragging;
        /**
         * Position of the followed pointer at the last reported drag, or at touch-down until
         * dragging starts.
         */
        float lastX;
        float lastY;
        /**
         * Comes from ViewConfiguration, so it is already scaled to screen density in pixels.
         */
        final float touchSlop;
        final float minFlingVelocity;
        
        public BaseTouchDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }
        
        
        @Override
        public boolean isInProgress() {
            return false;
        }

        float getPointerX(MotionEvent ev) {
            return ev.getX();
        }
        
        float getPointerY(MotionEvent ev) {
            return ev.getY();
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            
            float x, y;
            final int action = ev.getAction();
            // The action is not masked here, so secondary pointer down/up events carry index bits
            // and match no case; MultiTouchDetector deals with those itself.
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker is obtained for each gesture and recycled at up or cancel.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = getPointerX(ev);
                lastY = getPointerY(ev);
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                x = getPointerX(ev);
                y = getPointerY(ev);

                final float deltaX = x - lastX;
                final float deltaY = y - lastY;

                // lastX/lastY stay at the down point until the slop is crossed, so the test
                // measures total travel. With a slop of 8, a move of (6, 6) gives about 8.49 and
                // starts the drag, and that first onDrag reports the full (6, 6).
                if (!isDragging) {
                    isDragging = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(deltaX, deltaY);
                    lastX = x;
                    lastY = y;

                    // Only moves made after dragging starts are added to the tracker, alongside
                    // the down and up events.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
                
            // Cancel drops the tracker without any fling; isDragging is reset by the next down.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
                
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastX = getPointerX(ev);
                        lastY = getPointerY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // A unit of 1000 makes the velocities pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // One axis alone can trigger the fling: vX = -40 and vY = 300 with a
                            // minimum of 150 is enough. The listener gets the lift point and the
                            // negated velocities.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            // The event is consumed in every case, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }

    }
    
    private static class MultiTouchDetector extends BaseTouchDetector {

        /**
         * Index of activePointerId within the current event, recomputed before each handoff to the
         * base class's getPointerX/Y.
         */
        private int pointerIndex = 0;
        /**
         * -1 means no gesture is active.
         */
        private int activePointerId = -1;
        
        public MultiTouchDetector(Context context) {
            super(context);
        }

        @Override
        float getPointerX(MotionEvent ev) {
            // If the index is invalid (for example -1 from findPointerIndex) and getX throws, the
            // first pointer's coordinate is used instead.
            try {
                return ev.getX(pointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }
        
        @Override
        float getPointerY(MotionEvent ev) {
            try {
                return ev.getY(pointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();

            // Masking removes the pointer index, so a pointer-up from any finger is recognised.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Only the first two indices take part: lifting index 0 moves tracking to
                    // index 1, and lifting any other moves it to index 0. Reseeding lastX/lastY
                    // from the new pointer keeps the next delta from jumping by the gap between
                    // fingers.
                    final int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            } 
            }

            // With no active pointer, it looks up pointer id 0.
            pointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
            
            return super.onTouchEvent(ev);
        }
    }
    
    private static class ScaleGestureHandler extends MultiTouchDetector {

        private final ScaleGestureDetector scaleDetector;
        
        public ScaleGestureHandler(Context context) {
            super(context);
            // Field initializers run after super() returns but before this body, so scaleListener
            // is already set when it is passed here.
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first, but drag handling still runs, so a
            // two-finger pinch can also produce onDrag calls for the followed finger.
            scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
        
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event and is taken about the focal
                // point between the fingers.
                listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
            
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to report onScale.
                return true;
            }
            
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                
            }
        };
        
    }
}
