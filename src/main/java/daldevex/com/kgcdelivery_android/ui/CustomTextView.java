package daldevex.com.kgcdelivery_android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import daldevex.com.kgcdelivery_android.R;

/**
 * TextView that takes its font (a font resource) and text size from the CustomView attributes.
 * Without attributes (attrs null) it is a plain TextView.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView, defStyleAttr, 0);
        int fontId = a.getResourceId(R.styleable.CustomView_fontFamily, 0);
        if (fontId != 0) {
            setTypeface(ResourcesCompat.getFont(context, fontId));
        }
        if (a.hasValue(R.styleable.CustomView_textSize)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CustomView_textSize, getTextSize()));
        }
        a.recycle();
    }
}
