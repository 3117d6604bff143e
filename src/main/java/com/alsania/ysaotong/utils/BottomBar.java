/*
 * Builds a horizontal tab bar from items given to addItem, with one equal-width icon-and-title
 * cell per item, and swaps support-library Fragments in a container as cells are tapped. Items
 * live in parallel lists with matching indexes, so entry i of each list belongs to the same tab.
 * Callers chain setContainer, the color setter and addItem, then call build, which lays out the
 * cells and selects tab 0. Each Fragment is created on its tab's first selection and after that is
 * only hidden and shown.
 */
package com.alsania.ysaotong.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏:每一项为图标+标题,点击后在容器中显示对应的Fragment
 */
public class BottomBar extends LinearLayout {

    /**
     * Id of the view the Fragments are added to; it must be set before build, because build
     * selects the first tab straight away.
     */
    private int containerId;
    private int titleColorBefore = Color.parseColor("#bbbbbb");
    private int titleColorAfter = Color.parseColor("#0080ff");
    /**
     * Each class name also serves as its Fragment's tag in the FragmentManager.
     */
    private List<Class<?>> fragmentClassList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<Integer> iconResBeforeList = new ArrayList<>();
    private List<Integer> iconResAfterList = new ArrayList<>();
    /**
     * Holds null until a tab's Fragment is found or created; build does not clear it, so a second
     * build reuses the existing Fragments.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    //设置显示Fragment的容器
    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    //设置标题选中前后的颜色
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        titleColorBefore = Color.parseColor(before);
        titleColorAfter = Color.parseColor(after);
        return this;
    }

    //添加一项
    public BottomBar addItem(Class<?> fragmentClass, String title, int normalIconRes, int selectedIconRes) {
        fragmentClassList.add(fragmentClass);
        titleList.add(title);
        iconResBeforeList.add(normalIconRes);
        iconResAfterList.add(selectedIconRes);
        // Keeps fragmentList the same length as the other lists.
        fragmentList.add(null);
        return this;
    }

    //生成各项,并显示第一项
    public void build() {
        // Clears the earlier cells and view lists so that calling build again does not duplicate
        // tabs.
        removeAllViews();
        imageViewList.clear();
        textViewList.clear();
        int padding = dp2px(5);
        for (int i = 0; i < fragmentClassList.size(); i++) {
            // Each listener captures its own copy, so the third cell always switches to index 2.
            final int index = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            // Width 0 with weight 1 gives every cell an equal share: four items on a 360-pixel bar
            // get 90 each.
            LayoutParams itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(iconResBeforeList.get(i));
            item.addView(imageView, new LayoutParams(dp2px(24), dp2px(24)));

            TextView textView = new TextView(getContext());
            textView.setText(titleList.get(i));
            textView.setTextColor(titleColorBefore);
            textView.setGravity(Gravity.CENTER);
            item.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(index);
                }
            });
            imageViewList.add(imageView);
            textViewList.add(textView);
            addView(item, itemParams);
        }
        // With no items there is nothing to select, and switchFragment(0) would index into empty
        // lists.
        if (!fragmentClassList.isEmpty()) {
            switchFragment(0);
        }
    }

    //设置标题字体大小(sp),在build之后调用
    public void setTitleSize(int sp) {
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    //切换到第index项
    private void switchFragment(int index) {
        // With four tabs and index 2, cell 2 gets its selected icon and color and cells 0, 1 and 3
        // get their normal pair.
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i == index) {
                imageViewList.get(i).setImageResource(iconResAfterList.get(i));
                textViewList.get(i).setTextColor(titleColorAfter);
            } else {
                imageViewList.get(i).setImageResource(iconResBeforeList.get(i));
                textViewList.get(i).setTextColor(titleColorBefore);
            }
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fills empty slots by class-name tag, so after the Activity is recreated the Fragments
        // the manager restored are reused instead of being added a second time.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) == null) {
                //界面重建时FragmentManager已恢复的Fragment直接复用
                fragmentList.set(i, manager.findFragmentByTag(fragmentClassList.get(i).getName()));
            }
        }
        Fragment fragment = fragmentList.get(index);
        // Not found anywhere, so it is created by class name and added under that same name, which
        // is the tag the lookup above searches for.
        if (fragment == null) {
            String name = fragmentClassList.get(index).getName();
            fragment = Fragment.instantiate(getContext(), name);
            transaction.add(containerId, fragment, name);
            fragmentList.set(index, fragment);
        }
        for (Fragment f : fragmentList) {
            if (f != null && f != fragment) {
                transaction.hide(f);
            }
        }
        transaction.show(fragment);
        // commitNow runs the transaction synchronously, so the Fragment is shown before this
        // method returns.
        transaction.commitNow();
    }

    //宿主Activity
    private AppCompatActivity getActivity() {
        Context context = getContext();
        // Unwraps base contexts until it reaches an AppCompatActivity; the cast requires one to be
        // in the chain.
        while (!(context instanceof AppCompatActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (AppCompatActivity) context;
    }

    private int dp2px(int dp) {
        // Scales by screen density and truncates: 5 dp at density 1.5 is 7.5, which gives 7
        // pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
