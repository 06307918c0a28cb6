/*
 * Stacks TouchArc children as concentric rings and adds ticker, thumb and hint views for each
 * ring. The first onMeasure walks the children once: it insets each TouchArc by the arc widths of
 * the rings before it, tags it "circle"+n, listens to it, and outside edit mode adds its overlays.
 * A trailing non-TouchArc child becomes the center button, sized to fill the innermost ring.
 * onLayout then sets absolute bounds for the tickers, thumbs and hints from each ring's config,
 * and the touch callbacks fade them in and out. Rings and overlays are looked up by tag strings
 * built from the circle number.
 */
package com.triggertrap.seekarc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base class for group of TouchArc circles
 *
 */
public class ArcGroup extends FrameLayout implements TouchArc.OnSeekArcChangeListener {
	/**
	 * Joined with numbers 1..circlesCount; init, onMeasure and onLayout expect a view tagged
	 * "circle"+n for each n in that range.
	 */
	private final String TAG_CIRCLE="circle";
	
	protected final String TAG_THUMB="thumb";
	protected final String TAG_HINT="hint";
	protected final String TAG_HINT_ROOT="hintroot";
	protected final String TAG_TICKER="ticker";
	
	/**
	 * One instance is shared by every generated ticker and thumb; their final bounds are set by
	 * hand in onLayout after FrameLayout's own placement.
	 */
	private final FrameLayout.LayoutParams genViewsLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Converted to pixels in setRelativeHintPosition, which shifts the hint by this amount.
	 */
	protected final int HINT_MARGIN=15;  // dp between hint and thumb
	protected final float TICKER_ALPHA=0.4f; // alpha for disabled \ enabled ticker
	
	/**
	 * Gates the one-time child setup in onMeasure and the listener callback posted by init.
	 */
	private boolean isConfigured=false;  // flag is true after first measure pass
    /**
     * Set at the end of the first measure pass to the number of TouchArc children found.
     */
    private int circlesCount=1;
    
    private boolean alwaysShowHint=false;
    /**
     * recreateHint does nothing until at least one hint has been built.
     */
    private boolean isHintCreated=false;
    
    private ArcListener listener;
	
	/**
	 * Implement this interface if needed to track created ArcGroup
	 *
	 */
	public interface ArcListener {
		// called in 200 ms after ArcGroup already created and measured
		public void onPostInitialize(TouchArc arc, int innerWidth, int innerHeight);
	}
	
	public ArcGroup(Context context) {
		super(context);
		init();
	}
	
	public ArcGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ArcGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Use this to set callback for tracking ArcGroup creating
	 * @param arcListener
	 */
	public void setArcListener(ArcListener arcListener) {
		this.listener=arcListener;
	}
	
	/**
	 * Init created ArcGroup
	 */
	private void init() {
		// Fires once, 200 ms after construction, or on a later 200 ms tick once the first
		// onMeasure has tagged circles 1..circlesCount.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Not measured yet, so poll again in another 200 ms.
				if(!isConfigured) {
					postDelayed(this, 200);
					return;
				}
				if(listener!=null) {
					// Each ring is found by its tag, so this relies on onMeasure having tagged
					// every number up to circlesCount.
					for (int position = 1; position <= circlesCount; position++) {
						TouchArc view=(TouchArc) findViewWithTag(TAG_CIRCLE+position);
						listener.onPostInitialize(view, view.getMeasuredWidth(), view.getMeasuredHeight());
						view.invalidate();
					}
				}
			}
		}, 200);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int width  = MeasureSpec.getSize(widthMeasureSpec);

        int min = Math.min(width, height);
        
        if(!isConfigured) {
        	// first pass - build by config settings
	        int count = getChildCount();
	        int arcWidth;
	        int circleNum=1; 
	        int baseLeft=0;
	        int baseTop=0;
	        int baseRight=0;
	        int baseBottom=0;
	        // Accumulates arc widths, so each ring is inset by the widths of the rings outside it.
	        // Base margin 10 with widths 20 and 30 gives margins 10, 30 and 60.
	        int offset=0;
	        
	    	// count is read before the loop, so overlays appended inside it are not visited.
	    	for (int i = 0; i < count; i++) {
	    		View v = getChildAt(i);
	    		// Non-TouchArc children other than the last one are left untagged and
	    		// unconfigured.
	    		if(v instanceof TouchArc) {
	    			TouchArc view=(TouchArc) v;
	    			ArcConfig last_config=view.getConfig();
		    		// The first ring's margins become the base for every later ring.
		    		if(circleNum==1) {
		    			FrameLayout.LayoutParams lpBase = (LayoutParams) view.getLayoutParams();
		    			baseLeft=lpBase.leftMargin;
		    			baseRight=lpBase.rightMargin;
		    			baseTop=lpBase.topMargin;
		    			baseBottom=lpBase.bottomMargin;
		    		} 
		    		FrameLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
		    		
		    		lp.leftMargin=baseLeft+offset;
		    		lp.topMargin=baseTop+offset;
		    		lp.rightMargin=baseRight+offset;
		    		lp.bottomMargin=baseBottom+offset;
		    		
		    		arcWidth = last_config.getArcWidth();
		    		offset+=arcWidth;
		    		
		    		view.setOnSeekArcChangeListener(this);
			    	view.setCircleId(circleNum);
		    		view.setTag(TAG_CIRCLE+circleNum);
		    		
		    		customizeArc(view);
		    		
		    		// Dots stay hidden until onStartTrackingTouch turns them on.
		    		last_config.setDotsEnabled(false);
		    		
		    		// Overlays are skipped in the layout editor preview.
		    		if(!isInEditMode()) {
		    			View ticker=createUpperTicker(view);
		    			if(ticker!=null) addView(ticker);
		    			
		    			// A thumb needs a nonzero icon id; a hint needs both a layout id and a
		    			// text view id.
		    			if(last_config.getThumbIcon()>0)
		    				addView(createThumb(last_config.getThumbIcon(), circleNum));
		    			
		    			if(last_config.getHintID()>0 && last_config.getHintViewID()>0)
		    				addView(createThumbHint(view));
		    		}
		    		
		    		circleNum++;
		    	} 
		    	else if(i==count-1) {
		    		// if last view not TouchArc - this is center circle
		    		v.setTag("center_btn");
		    		break;
		    	}
	    	} // for
	    	
	    	// circleNum starts at 1 and grows after each ring, so three TouchArcs leave it at 4
	    	// and circlesCount at 3.
	    	circleNum--;
	    	circlesCount=circleNum;
	    	isConfigured=true;
	    } // if
    	
        // Children are measured inside a square with the group's smaller side.
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(min, MeasureSpec.AT_MOST));
        
        // The highest-numbered ring is the innermost, since it has the largest inset.
        TouchArc last_circle = (TouchArc) findViewWithTag(TAG_CIRCLE+circlesCount);
    	if(last_circle!=null) {
    		// assume we at center - measure central button
        	FrameLayout.LayoutParams last_lp = (LayoutParams) last_circle.getLayoutParams();
        	
        	int btn_width = 0;
        	// Width 500 and height 400, arc width 20 and top and bottom margins of 60 give 400 -
        	// (40 + 120) = 240.
        	if(width>height)
        		btn_width = height-(last_circle.getConfig().getArcWidth()*2+last_lp.topMargin+last_lp.bottomMargin);
        	else
        		btn_width = width-(last_circle.getConfig().getArcWidth()*2+last_lp.leftMargin+last_lp.rightMargin);
        		
        	View center_btn = findViewWithTag("center_btn");
        	if(center_btn!=null) {
        		// Measured after super, so this exact square replaces the size FrameLayout gave
        		// the center button.
        		center_btn.measure(
        				MeasureSpec.makeMeasureSpec(btn_width, MeasureSpec.EXACTLY),
        				MeasureSpec.makeMeasureSpec(btn_width, MeasureSpec.EXACTLY));
        	} 
    	}
    }
    
    /**
     * Customize and modify arc view before adding to layout.
     * Touch listener is already setted.
     * @param arc
     */
    protected void customizeArc(TouchArc arc) {}
    
    
    /**
     * Create title on top of the circle
     * @param circle_view
     * @return ticker view
     */
    protected View createUpperTicker(TouchArc circle_view) {
    	// The ticker text is the hint template formatted with the ticker value, not with the
    	// progress.
    	ArcConfig config = circle_view.getConfig();
    	
    	int tickerValue=config.getTickerValue();
    	String tickerFormat=config.getHintTemplate();
    	
    	TextView ticker=new TextView(getContext());
    	ticker.setLayoutParams(genViewsLayoutParams);
    	ticker.setGravity(Gravity.CENTER);
    	ticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    	ticker.setTag(TAG_TICKER+circle_view.getCircleId());
    	
    	SpannableString tickerText = new SpannableString(String.format(tickerFormat, tickerValue));
    	int enterPos = tickerText.toString().indexOf('\n');
		// With a line break after the first character, only the first line is enlarged 1.8 times.
		// Otherwise the whole text is set to about 1.8 times the 12sp base.
		if (enterPos>0) {
			tickerText.setSpan(new RelativeSizeSpan(1.8f), 0, enterPos, 0);
		} else {
			ticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.599998f);
		}
    	
    	ticker.setText(tickerText);
    	
    	ticker.setTextColor(Color.WHITE);
    	// Starts dimmed; onStartTrackingTouch brings it to full opacity.
    	ticker.setAlpha(TICKER_ALPHA);
    	
    	// "default" keeps the system typeface; any other value is loaded as an asset path.
    	if(!config.getHintFontFamily().equals("default")) {
    		Typeface font = Typeface.createFromAsset(getContext().getAssets(), config.getHintFontFamily());
    		ticker.setTypeface(font);
    	}
    	return ticker;
    }
    
    private View createThumb(int iconId, int circle_number) {
    	ImageView thumb = new ImageView(getContext());
    	thumb.setImageResource(iconId);
        // Tagged with the circle number so setRelativeThumbPosition and the touch callbacks can
        // find it.
        thumb.setTag(TAG_THUMB+circle_number);
        thumb.setLayoutParams(genViewsLayoutParams);
        return thumb;
    }
    
    // create new hint - state not changed
    private View createThumbHint(TouchArc circle_view) {
    	// Returns null when no ring is given.
    	View hintRoot=null;
    	if(circle_view!=null) {
    		ArcConfig config = circle_view.getConfig();
    		int circle_number = circle_view.getCircleId();
    		
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
			// Inflated without attaching, so the caller adds it; recreateHint uses this to swap
			// hints.
			hintRoot = li.inflate(config.getHintID(), this, false);
			hintRoot.setTag(TAG_HINT_ROOT+circle_number);
			
			View hint = hintRoot.findViewById(config.getHintViewID());
			// onProgressChanged finds this text view by tag to update its text.
			hint.setTag(TAG_HINT+circle_number);

			TextView textHint = (TextView) hint;
			updateProgress(textHint, circle_view, config.getProgress());
			
			if(!config.getHintFontFamily().equals("default")) {
				Typeface font = Typeface.createFromAsset(getContext().getAssets(), config.getHintFontFamily());
				textHint.setTypeface(font);
			}
			
			isHintCreated=true;
    	}
		return hintRoot;
    }
    
    /**
     * Builds a fresh hint from the ring's current config, keeps the old hint's visibility,
     * replaces the old view and relays out.
     */
    public void recreateHint(TouchArc circle_view) {
    	if(isHintCreated) {
    		View oldHint = findViewWithTag(TAG_HINT_ROOT+circle_view.getCircleId());
    		View hint = createThumbHint(circle_view);
    		if(oldHint!=null) {
    			hint.setVisibility(oldHint.getVisibility());
    			removeView(oldHint);
    		}
    		addView(hint);
    		requestLayout();
    	}
    }

	@SuppressLint("DrawAllocation")
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places every child first; the overlays below then get absolute bounds.
        super.onLayout(changed, l, t, r, b);
        
        if(!isInEditMode())
        for(int i=1; i<=circlesCount; i++) {
        	TouchArc view=(TouchArc) findViewWithTag(TAG_CIRCLE+i);
        	setRelativeThumbPosition(view);
        	
        	int radius = view.getConfig().getArcRadius();
        	
        	TextView ticker = (TextView) findViewWithTag(TAG_TICKER+i);
        	if(ticker != null) {
        		// Centered horizontally, with its vertical center one arc radius above the group
        		// center, so it sits on top of the ring.
        		ticker.setLeft(getMeasuredWidth()/2 - ticker.getMeasuredWidth()/2);

    			ticker.setTop(getMeasuredHeight()/2 - radius - ticker.getMeasuredHeight()/2);

    			ticker.setRight(getMeasuredWidth()/2 + ticker.getMeasuredWidth()/2);
    			ticker.setBottom(ticker.getTop()+ticker.getMeasuredHeight());
        	}
        	
        	// Unless alwaysShowHint is set, a layout pass that moves or resizes the group hides the
        	// hints. onStartTrackingTouch shows them again, and a drag's passes leave them.
        	if(changed && !alwaysShowHint) {
	        	View hint = findViewWithTag(TAG_HINT_ROOT+view.getCircleId());
	        	if(hint!=null) {
	        		hint.setVisibility(GONE);
	        	}
        	}
        }    
    }
    
    
    /**
     * Places the thumb centered on the group center minus the config's thumb position. With group
     * 400x400, thumb 40x40 and position (100, -50): x = 200 - 20 - 100 = 80, y = 200 - 20 + 50 =
     * 230.
     */
    protected void setRelativeThumbPosition(TouchArc container_view) {
    	View thumb = findViewWithTag(TAG_THUMB+container_view.getCircleId());
    	
    	// With no thumb view, a square of arc width is used, only to place the hint.
    	int w = container_view.getConfig().getArcWidth();
    	int h = w;
    	
    	if(thumb!=null) {
    	 w = thumb.getMeasuredWidth();
    	 h = thumb.getMeasuredHeight();
    	}
    	
    	Point pos = container_view.getConfig().getThumbPos();
    	
    	int x = getMeasuredWidth()/2 - w/2 - pos.x;
    	int y = getMeasuredHeight()/2 - h/2 - pos.y;
    	
    	int right = x+w;
    	int bottom = y+h;
    	
    	if(thumb!=null) {
			thumb.setLeft(x);
			thumb.setTop(y);
			
			thumb.setRight(right);
			thumb.setBottom(bottom);
    	}
		
		// set new coordinates to hint - if exists
		View hint = findViewWithTag(TAG_HINT_ROOT+container_view.getCircleId());
		if(hint!=null) {
			setRelativeHintPosition(hint, x, y, right, bottom);
		}
    }
    
    /**
     * Set coordinates to hint view
     * @param hint
     * @param thumb_left 
     * @param thumb_top
     * @param thumb_right
     * @param thumb_bottom
     */
    protected void setRelativeHintPosition(View hint, int thumb_left, int thumb_top, int thumb_right, int thumb_bottom) {
    	// The dp margin converted to pixels for the current display density.
    	int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_MARGIN, getResources().getDisplayMetrics());
    	
    	// The hint sits above and left of the thumb's top-left corner, overlapping it by margin on
    	// each axis.
    	hint.setLeft(thumb_left-hint.getMeasuredWidth()+margin);
		hint.setTop(thumb_top-hint.getMeasuredHeight()+margin);
		
		hint.setRight(thumb_left+margin);
		hint.setBottom(thumb_top+margin);
		
		// go center if height or width < 0 after move
		if(hint.getLeft()<0) {
			// Slid right to x = 0 while keeping its width, and raised by margin.
			int diff=-hint.getLeft();
			hint.setRight(hint.getRight()+diff);
			hint.setLeft(0);
			
			hint.setBottom(hint.getBottom()-margin);
			hint.setTop(hint.getTop()-margin);
		}
		
		if(hint.getTop()<0) {
			// Slid down to y = 0 while keeping its height, and moved right by margin.
			int diff=-hint.getTop();
			hint.setRight(hint.getRight()+margin);
			hint.setLeft(hint.getLeft()+margin);
			
			hint.setBottom(hint.getBottom()+diff);
			hint.setTop(0);
		}
    }
    
	/**
	 * Set text for TextView 
	 * @param hint TextView to set progress
	 * @param circle_view  TouchArc at right
	 * @param progress to set in target circle_view
	 */
    private void updateProgress(TextView hint, TouchArc circle_view, int progress) {
    	// Rings without a hint pass null here, and nothing changes.
    	if(hint!=null)
    		hint.setText(formProgressLine(circle_view, progress));
    }
    
    /**
     * Check if dugs need to be splited 
     * @param circle_view circle to calculate dugs
     * @param progress 
     * @return formatted progress line
     */
    protected SpannableString formProgressLine(TouchArc circle_view, int progress) {
    	// DEF_THRESHOLD turns splitting off. With threshold 60 and progress 135, the split template
    	// receives 2 and 15.
    	int thresold = circle_view.getConfig().getHintSplitThresold();
    	
    	SpannableString progressLine;
    	
    	// Below the threshold the plain template is formatted with the raw progress.
    	if(thresold!= ArcConfig.DEF_THRESHOLD && progress>=thresold) {
			progressLine = new SpannableString(String.format(
        			circle_view.getConfig().getHintSplittedTemplate(), 
        			progress / thresold,
        			progress % thresold));
		} else {
			progressLine = new SpannableString(String.format(
        			circle_view.getConfig().getHintTemplate(), progress));
			int enterPos = progressLine.toString().indexOf('\n');
			if (enterPos>0) {
				progressLine.setSpan(new RelativeSizeSpan(1.4f), 0, enterPos, 0);
			}
		}
    	
    	return progressLine;
    }

    @Override
    public void onProgressChanged(TouchArc sender, int progress, boolean fromUser) {
    	// A new layout pass runs onLayout again, which places the thumb and hint from the ring's
    	// config.
    	this.requestLayout();
    	
    	updateProgress((TextView) findViewWithTag(TAG_HINT+sender.getCircleId()), sender, progress);
    }

	@Override
	public void onStartTrackingTouch(TouchArc sender) {
		// Dots are shown only while the ring is being dragged.
		sender.getConfig().setDotsEnabled(true);
		View thumb = findViewWithTag(TAG_THUMB+sender.getCircleId());
		View hint = findViewWithTag(TAG_HINT_ROOT+sender.getCircleId());
		final View ticker = findViewWithTag(TAG_TICKER+sender.getCircleId());
		
		// Brought to front so the thumb and hint draw above the rings.
		if(thumb!=null) thumb.bringToFront();
		
		if(hint!=null) {
			hint.setVisibility(VISIBLE);
			hint.bringToFront();
			
			if(!alwaysShowHint) {
				// The fade-in plays only when hints are not always shown.
				Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
				anim.setFillAfter(true);
				hint.startAnimation(anim);
			}
		}
			
		if(ticker!=null) {
				// The ticker goes from 0.4 to full opacity over 500 ms, and its view alpha is set
				// to 1 when the animation ends.
				Animation anim = new AlphaAnimation(TICKER_ALPHA, 1.0f);
				anim.setFillAfter(true);
				anim.setDuration(500);
				
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ticker.setAlpha(1);
					}
				});
				ticker.startAnimation(anim);
			} // ticker
	}

	@Override
	public void onStopTrackingTouch(TouchArc sender) {
		// Hides the dots and redraws the ring without them.
		sender.getConfig().setDotsEnabled(false);
		sender.invalidate();
		final View ticker = findViewWithTag(TAG_TICKER+sender.getCircleId());
		final View hint = findViewWithTag(TAG_HINT_ROOT+sender.getCircleId());
		
		if(hint!=null && !alwaysShowHint) {
			// The hint fades out and is set to GONE when the fade ends; with alwaysShowHint it
			// stays visible.
			Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					hint.setVisibility(GONE);
				}
			});
			hint.startAnimation(anim);
		}
			
			if(ticker!=null) {
				// Fades back to the dimmed level, and fillAfter holds it there.
				Animation anim = new AlphaAnimation(1.0f, TICKER_ALPHA);
				anim.setFillAfter(true);
				anim.setDuration(500);
				ticker.startAnimation(anim);
			}
	}
    
    /**
     * Is need to show hint even if Touch is Up
     * <p><b>Use this if need to show hint even if Touch is Up</b>
     * @param show
     */
    public void setAlwaysShowHint(boolean show) {
    	// Read only by onLayout and the touch callbacks.
    	alwaysShowHint=show;
    }
}
