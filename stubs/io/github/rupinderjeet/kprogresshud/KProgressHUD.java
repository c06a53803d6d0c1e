// Stand-in for KProgressHUD (io.github.rupinderjeet:kprogresshud), which Maven Central does not serve.
// A progress dialog: a rounded panel in the window colour over a dimmed screen, holding a spinning ProgressBar or
// the custom view given to it.
package io.github.rupinderjeet.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class KProgressHUD {

    private final Context context;
    private View customView;
    private int windowColor = Color.parseColor("#B0000000");
    private float dimAmount = 0f;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Shows the view in place of the spinner. */
    public KProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    /** Colour of the panel behind the spinner. */
    public KProgressHUD setWindowColor(int color) {
        this.windowColor = color;
        return this;
    }

    /** How much the screen behind the dialog is darkened, 0 (not at all) to 1. */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public KProgressHUD show() {
        if (dialog == null)
            dialog = createDialog();
        if (!dialog.isShowing())
            dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private Dialog createDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        FrameLayout panel = new FrameLayout(context);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(windowColor);
        background.setCornerRadius(10 * density);
        panel.setBackground(background);

        // With no custom view this stub shows the platform ProgressBar, whereas KProgressHUD's
        // default SPIN_INDETERMINATE style draws its own spinning image; labels, styles and the
        // other KProgressHUD setters are not offered here.
        View content = customView != null ? customView : new ProgressBar(context);
        if (content.getParent() instanceof ViewGroup)
            ((ViewGroup) content.getParent()).removeView(content);
        panel.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        return dialog;
    }
}
