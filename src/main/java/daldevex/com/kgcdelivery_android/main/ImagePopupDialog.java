/*
 * Full-screen popup dialog that pages through a list of images in a ViewPager and loads each one
 * with Glide. A page listener keeps currentPage and the zero-padded page indicator in step. When
 * there is more than one image, a Timer runs AutoSlideTask every three seconds, and the task posts
 * its update through a Handler. The background, close and no-show-today views each get a
 * PopupButtonListener with its own code, and dismiss or onStop cancels the timer.
 */
package daldevex.com.kgcdelivery_android.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import daldevex.com.kgcdelivery_android.R;

public class ImagePopupDialog extends Dialog {
    public final Context context;
    /**
     * Raw list of String[]; instantiateItem casts each element and reads index 1 as the image URL.
     */
    public final List items;
    /**
     * Bound to the looper of the thread that builds the dialog; timer work is posted here so that
     * view changes leave the timer thread.
     */
    public final Handler handler;
    public final ViewPager viewPager;
    public final TextView pageIndicator, closeButton, noShowTodayButton;
    /**
     * Stays null when there is at most one image, and is reset to null once cancelled.
     */
    public Timer slideTimer;
    public int currentPage = 0;

    public ImagePopupDialog(Context context, ArrayList<String[]> imageUrls) {
        super(context);
        this.context = context;
        this.items = imageUrls;
        this.handler = new Handler();

        // The window is configured and the views are bound in the constructor, so every final
        // field below is set before show() is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_popup);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 뷰 초기화
        viewPager = findViewById(R.id.vp_images);
        pageIndicator = findViewById(R.id.tv_page_indicator);
        closeButton = findViewById(R.id.btn_close);
        noShowTodayButton = findViewById(R.id.btn_no_show_today);

        // The background, close and no-show-today views share PopupButtonListener and differ only
        // by the code 0, 1 or 2 passed in.
        findViewById(R.id.rl_background).setOnClickListener(new PopupButtonListener(this, 0));

        // 컨텐츠 영역 클릭 시 이벤트 전파 방지
        findViewById(R.id.ll_content)
                .setOnClickListener(
                        new NoOpClickListener());


        viewPager.setAdapter(new ImagePagerAdapter());

        // Runs once before any page change, so the first page shows as 01, or the indicator hides
        // when there is a single image.
        updatePageIndicator();

        ViewPager.OnPageChangeListener pageChangeListener =
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        updatePageIndicator();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 닫기 버튼
        closeButton.setOnClickListener(new PopupButtonListener(this, 1));

        // 오늘 그만 보기 버튼
        noShowTodayButton.setOnClickListener(new PopupButtonListener(this, 2));

        // 여러 이미지인 경우에만 자동 슬라이드 설정
        if (items.size() > 1) {
            // The first slide fires after 3000 ms, then every 3000 ms at a fixed rate until the
            // timer is cancelled.
            slideTimer = new Timer();
            slideTimer.scheduleAtFixedRate(
                    new AutoSlideTask(),
                    3000,
                    3000);
        }
    }

    /**
     * 3초마다 다음 이미지로 넘긴다 (MainScreenUpdater type 0 이 outer 를 읽는다)
     */
    public class AutoSlideTask extends TimerTask {
        public final ImagePopupDialog outer = ImagePopupDialog.this;

        @Override
        public void run() {
            // run() executes on the Timer's own thread, so the page change is handed to the
            // handler instead of touching views here.
            handler.post(
                    new MainScreenUpdater(0, this));
        }
    }

    /**
     * Both numbers are padded to two digits when below 10: page index 2 of 5 items shows 03 / 05,
     * and index 11 of 12 shows 12 / 12.
     */
    public void updatePageIndicator() {
        if (items == null || items.size() <= 1) {
            pageIndicator.setVisibility(View.GONE);
            return;
        }

        String currentPageStr = String.valueOf(currentPage + 1);
        String totalPagesStr = String.valueOf(items.size());

        if (currentPage + 1 < 10) {
            currentPageStr = "0" + currentPageStr;
        }
        if (items.size() < 10) {
            totalPagesStr = "0" + totalPagesStr;
        }

        pageIndicator.setText(currentPageStr + " / " + totalPagesStr);
        pageIndicator.setVisibility(View.VISIBLE);
    }

    public class ImagePagerAdapter extends PagerAdapter {
        public final ImagePopupDialog outer = ImagePopupDialog.this;

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so comparing
            // identities is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false and then added explicitly below, because the pager
            // expects instantiateItem to add the view to the container.
            View itemView =
                    LayoutInflater.from(context).inflate(R.layout.item_popup_image, container, false);
            ImageView imageView = itemView.findViewById(R.id.iv_popup_image);

            // Glide로 이미지 로드
            Glide.with(context)
                    .load(((String[]) items.get(position))[1])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageView);

            container.addView(itemView);

            // Each image gets its own PopupSchemeClickListener holding this adapter and the page
            // position.
            imageView.setOnClickListener(new PopupSchemeClickListener(this, position));

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void dismiss() {
        // Cancelling stops further AutoSlideTask runs, and nulling the field makes any later check
        // skip it.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        super.dismiss();
    }

    @Override
    public void onStop() {
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        super.onStop();
    }
}
