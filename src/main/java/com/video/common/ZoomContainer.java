/*
 * Hosts child views under a pinch-zoom and pan transform held in currentMatrix, which onDraw
 * concatenates onto the canvas before drawing. onInterceptTouchEvent takes a drag away from the
 * children once it passes the touch slop. onTouchEvent then refreshes matrixValues and
 * contentBounds from currentMatrix, feeds the ScaleGestureDetector and calls translate. The scale
 * callbacks only compute scaleDelta, and translate applies it with postScale around the gesture
 * focus on each move. On release, any difference from baseMatrix is animated away over 200 ms,
 * while a horizontal single-finger drag that starts before any panning or scaling is handed back
 * to the parent.
 */
package com.video.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.dialog.MatrixAnimationEndListener;
import app.dialog.MatrixAnimatorUpdateListener;

public class ZoomContainer extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener{

	/**
	 * The transform that onDraw draws and translate edits. After setCurrentMatrix, the passed
	 * object is the one drawn and edited.
	 */
	public Matrix currentMatrix = new Matrix();
	/**
	 * Resting transform, identity at construction. The release animation heads back to it, and its
	 * scale on the first handled touch fixes minScale and maxScale.
	 */
	public Matrix baseMatrix = new Matrix();	
	/**
	 * Scratch copy of currentMatrix's nine values. It is refreshed at the start of each handled
	 * touch, before the detector runs, so onScale and onScaleBegin read the current scale.
	 */
	public float[] matrixValues = new float[9];
	public int touchSlop;
	public boolean panning;
	public ScaleGestureDetector scaleDetector;
	/**
	 * Null until the first handled touch; once set, minScale and maxScale have been derived from
	 * baseMatrix and are not derived again.
	 */
	public float[] initialValues = null;
	public float minScale = 0.6f;
	public float maxScale = 8.0f;	
	/**
	 * Last pointer or focus position in whole pixels, shared by onInterceptTouchEvent and
	 * translate; each move measures its delta from here.
	 */
	public Point lastTouchPoint = new Point(0, 0);
	public float startScale = 1.0f;
	/**
	 * Per-move factor that translate applies. 1.0 means no pinch is in progress, which is also a
	 * condition for handing horizontal drags to the parent.
	 */
	public float scaleDelta = 1.0f;
	/**
	 * Pointer count of the previous handled event; translate compares against it to re-anchor when
	 * a finger is added or lifted.
	 */
	public int lastPointerCount = 1;
	/**
	 * Content rectangle after the current transform, in this view's coordinates; translate uses it
	 * to keep the content from being dragged fully out of view.
	 */
	public final RectF contentBounds = new RectF();
	public ZoomContainer(Context context, AttributeSet attrs) 
	{
		super(context, attrs, -1);
		scaleDetector = new ScaleGestureDetector(context, this);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 
			 // With quick scale (double-tap then drag) turned off, only two-finger pinches reach
			 // the scale callbacks.
			 scaleDetector.setQuickScaleEnabled(false);
	        }
		
		 setWillNotDraw(false);// make draw method to be called also
		
		 // touchSlop is the platform's density-scaled distance a finger may move before the motion
		 // counts as a drag.
		 final ViewConfiguration configuration = ViewConfiguration.get(context);
	        touchSlop = configuration.getScaledTouchSlop();
	}
	
	public static Matrix getCurrentMatrix(ZoomContainer container) {
		
		return container.currentMatrix;
	}

	
	 @Override
	    public void onDraw(final Canvas canvas) {
		 
		 // The transform goes onto the canvas before super.onDraw, and View.draw runs dispatchDraw
		 // on the same canvas afterwards, so the children are drawn zoomed and panned too.
		 canvas.concat(currentMatrix);
		 super.onDraw(canvas);
	 }
	

	
	 @Override
	 public boolean onInterceptTouchEvent(final MotionEvent ev){
	    	final int actionIndex = ev.getActionIndex();
	    	
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
               
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                final int x = (int)(ev.getX() + 0.5f);
                final int y = (int)(ev.getY() + 0.5f);
                lastTouchPoint.set(x, y);
                
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // When a second finger goes down, its own position becomes the reference point.
                final int x = (int)(ev.getX(actionIndex) + 0.5f);
                final int y = (int)(ev.getY(actionIndex) + 0.5f);
                lastTouchPoint.set(x, y);
            	
            	break;
            }
            case MotionEvent.ACTION_MOVE: {
            	
                // Pointer index 0 is measured against the last recorded point. With touchSlop 16,
                // a 20 px drag on either axis returns true, so the rest of the gesture goes to
                // onTouchEvent instead of the children.
                final int x = (int)(ev.getX() + 0.5f);
                final int y = (int)(ev.getY() + 0.5f);
                final int xDiff = x - lastTouchPoint.x;
                final int yDiff = y - lastTouchPoint.y;

                if(Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop){

                	return true;// intercept the drag

                }
                
                break;
            }
 
        }
        
	        return super.onInterceptTouchEvent(ev);
	    }


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		
        // onScale returns false, so the detector keeps measuring against the span at onScaleBegin
        // and the factor is cumulative. That makes targetScale the absolute target scale: startScale 1.0
        // with factor 1.5 gives 1.5.
        float targetScale = startScale * detector.getScaleFactor() ;
        
        	// scaleDelta is the step from the current scale to the target: current 1.2 and target
        	// 1.5 give 1.25. With maxScale 8 and a target of 10, the clamp below gives 8 / 1.2.
        	scaleDelta = (targetScale / matrixValues[Matrix.MSCALE_X]);
        	float scaled = scaleDelta * matrixValues[Matrix.MSCALE_X] ;
        	 // keep the resulting scale within [minScale, maxScale]
        	 if( scaled < minScale)
        		 scaleDelta = minScale / matrixValues[Matrix.MSCALE_X];
        	 else if( scaled > maxScale)
        		 scaleDelta = maxScale/ matrixValues[Matrix.MSCALE_X];
   
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		
		// The pinch's starting scale comes from matrixValues, which onTouchEvent refreshed just
		// before feeding the detector; returning true lets the pinch proceed.
		startScale =  matrixValues[Matrix.MSCALE_X];
  
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	
		// Clean up
        if (scaleDelta != 1.0f) {
            // Resetting to 1.0 stops later moves from scaling and lets single-finger horizontal
            // drags be handed to the parent again.
            scaleDelta = 1.0f;
        }
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Claims the gesture from ancestors first; translate lifts this claim only when it hands a
		// horizontal drag back.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		
		// Clickable or disabled containers skip zooming and use FrameLayout's default handling.
		if (isClickable() || !isEnabled()) {
	            return super.onTouchEvent(event);
		 }
		
			  if (initialValues == null) {
				  
				    initialValues = new float[9]; 
				    baseMatrix.getValues(initialValues);
				    // The limits are relative to the base scale: base 1.0 gives 0.6 to 8.0, and
				    // base 2.0 gives 1.2 to 16.0.
				    minScale = initialValues[Matrix.MSCALE_X] * 0.6f;
				    maxScale = initialValues[Matrix.MSCALE_X] * 8.0f;
			  
			    }
		int width = getMeasuredWidth();
        int height =getMeasuredHeight();
		
		currentMatrix.getValues(matrixValues);
		// Width 1000, scale 2 and translate -500 give left -500 and right 1500. Before measurement
		// this is skipped, and the previous bounds remain.
		if(height > 0 && width > 0)
			contentBounds.set(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y], width * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X] , height * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y] );
	        
		// The detector must see the event before translate, because translate reads its focus
		// point and the scaleDelta its callbacks set.
		scaleDetector.onTouchEvent(event);
		
		// A false result means the drag went to the parent; returning here skips both the release
		// animation and the pointer-count update.
		if (!translate(event)) {
			return false;
		}
		
		if(event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked()== MotionEvent.ACTION_UP)
		{
			
			 panning = false;
			

		if(!currentMatrix.equals( baseMatrix)){
			
			  // Animate from the current matrix back to the base matrix
            
            final float[] baseValues = new float[9];
          
          	baseMatrix.getValues(baseValues);    
 		  
            // A copy, so the animation starts from a fixed snapshot of the transform at release.
            Matrix startMatrix = new Matrix( currentMatrix);

            startMatrix.getValues(matrixValues );

    		// Deltas are base minus current. A current scale of 2.0 over a base of 1.0 gives
    		// deltaScaleX -1.0, and a translate of -500 over 0 gives deltaX 500.
    		float deltaScaleX = baseValues[ Matrix.MSCALE_X ] - matrixValues[ Matrix.MSCALE_X ];
    		float deltaScaleY = baseValues[ Matrix.MSCALE_Y ] - matrixValues[ Matrix.MSCALE_Y  ];
    		
    		float deltaX = baseValues[ Matrix.MTRANS_X ] - matrixValues[ Matrix.MTRANS_X ];
    		float deltaY = baseValues[ Matrix.MTRANS_Y ] - matrixValues[ Matrix.MTRANS_Y ];
            
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener( new MatrixAnimatorUpdateListener(this,  startMatrix,deltaX,deltaY,deltaScaleX,deltaScaleY ));
           
            animator.addListener(new MatrixAnimationEndListener(this, baseMatrix, animator));
            animator.setDuration(200);
            animator.start();
			
			}
			
				
			}
		
         // Stored last, so that the next event's translate can detect a change in finger count.
         lastPointerCount = event.getPointerCount();
		return true;
	}
	
	// Returns false when a horizontal single-finger drag is handed back to the parent
	private boolean translate( MotionEvent event ) {
	    
	    
	    // When a gesture starts or a finger is added or lifted, the detector's focus (the
	    // pointers' average) jumps. Re-anchoring here without moving the content avoids a visible
	    // jump.
	    if ( event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() != lastPointerCount ) {
	    	
	      lastTouchPoint.set( (int) (scaleDetector.getFocusX() + 0.5f), (int) (scaleDetector.getFocusY() + 0.5f) );
	      return true;
	    }
	  
	    if ( event.getActionMasked() ==  MotionEvent.ACTION_MOVE ) {
	    	
	    	float y = scaleDetector.getFocusY() - lastTouchPoint.y;
	    	float x = scaleDetector.getFocusX() - lastTouchPoint.x;
	    	  
	    	// The drag is handed off only before any panning in this gesture, with one finger and
	    	// no pinch. Once panning is true, even horizontal drags stay here.
	    	if(!panning && event.getPointerCount()==1 && scaleDelta == 1.0f){
	    		if(Math.abs(x) > Math.abs(y))
	    		  {
	    			// Lets the parent intercept again; the false return also makes onTouchEvent
	    			// return false.
	    			getParent().requestDisallowInterceptTouchEvent(false);
	    			
	    			 return false;
	    		  }
	    	}
	        
	    	
	    	// The added 0.5 matches the rounding used when lastTouchPoint was set, so a finger at
	    	// rest gives a delta under one pixel.
	    	float nextFocusX = scaleDetector.getFocusX() + 0.5f;
	      float nextFocusY = scaleDetector.getFocusY() + 0.5f;
	      float deltaX = nextFocusX - lastTouchPoint.x;
	      float deltaY = nextFocusY - lastTouchPoint.y;

	      //bounding must be here
	      
	      if ((contentBounds.right + deltaX) < 0.0f) {
              // Keeps part of the content reachable: with right 100 and deltaX -150, deltaX
              // becomes -100 and the right edge lands at 0. A left edge pushed past the width is
              // handled the same way.
              deltaX = -contentBounds.right;
          } else if ((contentBounds.left + deltaX) > getWidth()) {
              deltaX = getWidth() - contentBounds.left;
          }

          if ((contentBounds.bottom + deltaY) < 0.0f) {
              // Same clamp vertically, against 0 and the view height.
              deltaY = -contentBounds.bottom;
          } else if ((contentBounds.top + deltaY) > getHeight()) {
              deltaY = getHeight() - contentBounds.top;
          }

		
	      // The pan is applied first, then the pinch step around the current focus, so the content
	      // under the fingers stays under them while scaling.
	      currentMatrix.postTranslate(deltaX, deltaY );
	      currentMatrix.postScale(scaleDelta, scaleDelta, nextFocusX, nextFocusY);
	      // The focus already carries +0.5, so truncating it here rounds it for the next move's
	      // delta.
	      lastTouchPoint.set( (int) nextFocusX, (int) nextFocusY );
	      // Marks the gesture as panning, so later horizontal moves are no longer handed off;
	      // onTouchEvent clears it on up or cancel.
	      panning = true;
	      invalidate();
	    }
	    return true;
	  }
	
	public static Matrix setCurrentMatrix(ZoomContainer container, Matrix matrix) {
		
	  // The reference itself is replaced, so later draws and moves use and change the passed
	  // matrix directly.
	  container.currentMatrix = matrix;
	  return matrix;
	}
	
}
