/*
 * Image view that keeps its AnimationDrawable running as it draws. The drawable is picked up in
 * the constructors from the XML image, and later whenever setImageDrawable receives one. onDraw
 * starts it if it is stopped and either autoStart is set (attribute aiv_auto, default true) or it
 * was running when the view was last hidden. setVisibility records the running state on hide and
 * stops the animation on show if it had not been playing. Drawing also installs a filter that
 * turns on anti-aliasing and bitmap filtering.
 */
package com.android.base.view.optionframelibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.base.R;

@SuppressLint("AppCompatCustomView")
public class AnimImageView extends ImageView {


    /**
     * Running state captured at the last hide, read by onDraw and setVisibility.
     */
    boolean wasPlaying = false;
    /**
     * When true, onDraw starts a stopped animation every time the view draws.
     */
    boolean autoStart = true;

    /**
     * Replaced only when a new AnimationDrawable is supplied, and null until then. Every method
     * checks it for null.
     */
    AnimationDrawable animationDrawable;

    public AnimImageView(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.AnimImageView);
        autoStart    = typedArray.getBoolean(R.styleable.AnimImageView_aiv_auto, true);

        if(getDrawable()!=null&&getDrawable() instanceof AnimationDrawable){
            animationDrawable = (AnimationDrawable) getDrawable();
        }

    }

    /**
     * No attributes here, so autoStart keeps its default of true.
     */
    public AnimImageView(Context context){
        super(context);
        if(getDrawable()!=null&&getDrawable() instanceof AnimationDrawable){
            animationDrawable = (AnimationDrawable) getDrawable();
        }
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.AnimImageView);
        autoStart    = typedArray.getBoolean(R.styleable.AnimImageView_aiv_auto, true);

        if(getDrawable()!=null&&getDrawable() instanceof AnimationDrawable){
            animationDrawable = (AnimationDrawable) getDrawable();
        }

    }


    public void startAnimation(){
        startAnimation(false);
    }
    /**
     * With restart true a running animation restarts from the beginning. With false it is left
     * alone. A stopped animation starts in both cases.
     */
    public void startAnimation(boolean restart){
        if(animationDrawable!=null){
            if(animationDrawable.isRunning()){
                if(restart){
                    animationDrawable.stop();
                    animationDrawable.start();
                }
            }else{
                animationDrawable.start();
            }
        }
    }



    public void stopAnimation(){

        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }

    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The filter clears no paint flags and sets anti-aliasing and bitmap filtering for drawing
        // on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Runs on each draw, so with autoStart true a stopped animation starts again the next time
        // the view is drawn.
        if(animationDrawable != null && (wasPlaying || autoStart)){
            if(!animationDrawable.isRunning()){

                animationDrawable.start();
            }

        }
    }

    @Override
    public void setImageDrawable(Drawable drawable){
        super.setImageDrawable(drawable);

        if(drawable instanceof AnimationDrawable){
            animationDrawable = (AnimationDrawable) drawable;
        }


    }

    @Override
    public void setVisibility(int visibility){
        // Only hiding updates wasPlaying. Showing keeps the value from the last hide.
        if(visibility != VISIBLE && animationDrawable != null){
            wasPlaying = animationDrawable.isRunning();
        }

        super.setVisibility(visibility);

        // Showing a view whose animation was stopped at the last hide stops it. One that was
        // running is left for onDraw to keep going.
        if(visibility == VISIBLE && !wasPlaying){

            stopAnimation();
        }

    }

}
