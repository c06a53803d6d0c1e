/*
 * A custom title bar that inflates its own layout with left, center and right regions and reports
 * a tap on any region to one listener as a TitleEventType. Icons and the title can be set through
 * XML attributes read in the constructor or later through the setters, and each one makes its
 * matching views visible. In the layout editor the constructor returns before inflating, so every
 * view field stays null there.
 */
package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.log.Logger;

/**
 * 타이틀 Layout Menu View UI 컨트롤 Layout 에 대한 핸들링 처리하는 클래스
 */
public class TitleMenuView extends RelativeLayout {
    /**
     * Tells the listener which of the three tappable regions was pressed.
     */
    public enum TitleEventType { LEFT, RIGHT, CENTER }

    //region resources
    public ImageView leftIcon;
    public RelativeLayout leftButtonLayout;
    public ImageView rightIcon;
    public RelativeLayout rightIconLayout;
    public TextView centerTitle;
    public ImageView centerIcon;
    public RelativeLayout titleBarLayout;
    //endregion

    public TitleClickListener titleClickListener;
    /**
     * One callback serves all three regions. The click handlers check for null first, so taps made
     * before a listener is set are ignored.
     */
    public interface TitleClickListener { void onTitleEvent(TitleEventType eventType); }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips inflation and attribute parsing for the editor preview. The setters with null
        // checks then do nothing, because their views are null.
        if (isInEditMode()) { return; }

        // Passing this as the root attaches the layout as children of this view, so titleView is
        // this view and the lookups search its new children.
        View titleView = View.inflate(getContext(), R.layout.com_pridalio_android_paycologin_title_menu_view, this);
        leftIcon = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
        leftButtonLayout = titleView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);
        rightIcon = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
        rightIconLayout = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);
        centerTitle = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
        centerIcon = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);
        LinearLayout centerLayout = titleView.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);
        titleBarLayout = titleView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);

        titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        leftButtonLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(titleClickListener != null){
                    titleClickListener.onTitleEvent(TitleEventType.LEFT);
                }
            }
        });

        centerLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(titleClickListener != null){
                    titleClickListener.onTitleEvent(TitleEventType.CENTER);
                }
            }
        });

        rightIconLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(titleClickListener != null){
                    titleClickListener.onTitleEvent(TitleEventType.RIGHT);
                }
            }
        });

        // attributeSet
        if(attrs!=null){
            // Any exception while reading attributes is logged and swallowed, so the view keeps
            // whatever was applied before the failure.
            try {
                // getIndexCount and getIndex visit only the attributes actually set in XML, so
                // regions without an attribute keep the visibility from the layout.
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.com_pridalio_android_paycologin_title_menu_view_style);
                int attributeCount = typedArray.getIndexCount();
                for(int i=0;i<attributeCount; i++){
                    int attributeIndex = typedArray.getIndex(i);
                    if(attributeIndex == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon){
                        // If the value is not a resource reference, the default 0 is returned, and
                        // setBackgroundResource(0) clears the background.
                        final int leftIconResId = typedArray.getResourceId(attributeIndex, 0);
                        leftButtonLayout.setVisibility(View.VISIBLE);
                        leftIcon.setVisibility(View.VISIBLE);
                        leftIcon.setBackgroundResource(leftIconResId);
                    }else if(attributeIndex == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon){
                        final int rightIconResId = typedArray.getResourceId(attributeIndex, 0);
                        rightIconLayout.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                        rightIcon.setBackgroundResource(rightIconResId);
                    }else if(attributeIndex == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_title){
                        String title = typedArray.getString(attributeIndex);
                        centerTitle.setVisibility(View.VISIBLE);
                        centerTitle.setText(title);
                    }else if(attributeIndex == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon){
                        final int centerIconResId = typedArray.getResourceId(attributeIndex, 0);
                        centerIcon.setVisibility(View.VISIBLE);
                        centerIcon.setBackgroundResource(centerIconResId);
                    }
                }
                typedArray.recycle();
            }catch(Exception e){
                // Exception Handling.
                Logger.logErrorWithException("TitleMenuView", e.getMessage(), e);
            }
        }
    }

    public void setTitleClickListener(final TitleClickListener listener){
        this.titleClickListener = listener;
    }

    /**
     * Overloads View.setBackgroundColor(int) with a String such as "#ffffff" parsed by
     * Color.parseColor. It colors titleBarLayout, not this view, and an unparsable string throws
     * IllegalArgumentException.
     */
    public void setBackgroundColor(final String color){
        titleBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    public void setLeftIcon(final int resId){
        if(leftIcon!=null){
            leftIcon.setBackgroundResource(resId);
            leftIcon.setVisibility(View.VISIBLE);
            leftButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other icon setters, this uses setImageResource, so the drawable becomes the image
     * content rather than the background and is drawn over any background set from XML.
     */
    public void setRightIcon(final int resId){
        if(rightIcon!=null){
            rightIcon.setImageResource(resId);
            rightIconLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null title is ignored, leaving the current text and visibility unchanged.
     */
    public void setCenterTitle(final String title){
        if(centerTitle!=null && title != null){
            centerTitle.setText(title);
            centerTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals only the icon; the center layout already received its click handler in the
     * constructor.
     */
    public void setCenterIcon(final int resId){
        if(centerIcon!=null){
            centerIcon.setBackgroundResource(resId);
            centerIcon.setVisibility(View.VISIBLE);
        }
    }
}
