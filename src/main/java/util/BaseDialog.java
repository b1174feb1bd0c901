/*
 * Base dialog that builds its content through four subclass hooks and then sizes and positions its
 * window. onCreate removes the title, calls loadLayout, findViewById, processLogic and setListener
 * in that order, and then sets the window size from the mode chosen by the constructor: full
 * screen, scaled by orientation and screen size, or the layout's own size when the scale is 0.
 * Layouts and views are resolved by resource name through ResourceUtil, and every constructor
 * except the style-name one uses the "CSDialogStyle" style.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * dialog基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * A scale of 0 (the default) leaves the window size untouched; mWidthScale is used only in
     * landscape.
     */
    private float mScale, mWidthScale;
    /**
     * Defaults to centred; only the direction constructor changes it.
     */
    private int gravity_direction = Gravity.CENTER;
    /**
     * When true, this takes precedence over any scale.
     */
    private boolean mMatchParent;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
    }

    /**
     * 控制宽高
     */
    public BaseDialog(Context context, float heightScale, float widthScale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = heightScale;
        this.mWidthScale = widthScale;
    }

    public BaseDialog(Context context, float scale, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
        this.gravity_direction = direction;
    }

    /**
     * Same as the scale constructor, but with a style named by the caller.
     */
    public BaseDialog(Context context, float scale, String styleName) {
        super(context, ResourceUtil.getStyleId(context, styleName));
        this.mScale = scale;
    }

    public BaseDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mMatchParent = matchParent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, and the content is set later in initView through
        // loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 初始化UI
        initView();
        // 获取Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        // A transparent window background leaves only the layout's own drawing visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);// 设置window背景
        // 设置宽高等属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (mMatchParent) {// 铺满屏幕
            lp.width = CommonUtil.getWidthMetrics(getContext());
            lp.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            // With no scale set, the window keeps whatever size the style and layout give it.
            if (mScale != 0) {

                int screenDirection = CommonUtil.getScreenDirection(getContext());
                // Portrait sizes the width from the screen-width bucket and derives the height
                // from it; e.g. width 1080 and scale 1 gives width dip2px(420) and height about
                // 1.0667 × that, roughly 448 dp.
                if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                    int showScreenWidth = CommonUtil.getScreenWidth(getContext());
                    if (showScreenWidth >= 720) {
                        lp.width = CommonUtil.dip2px(getContext(), 420 * mScale);
                    } else if (showScreenWidth >= 480) {
                        lp.width = CommonUtil.dip2px(getContext(), 380 * mScale);
                    } else {
                        // Screens narrower than 480 use 90% of the display width, and this width
                        // does not depend on mScale.
                        lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                    }
                    lp.height = (int) (1.0666667f * lp.width * mScale);// 设置高度
                } else {
                    // Landscape sizes the height from the screen-height bucket; the width is half
                    // the display width unless mWidthScale is set, e.g. 0.6 on a 2000 px wide
                    // display gives 1200 px.
                    int showScreenHeight = CommonUtil.getScreenHeight(getContext());
                    if (showScreenHeight >= 720) {
                        lp.height = CommonUtil.dip2px(getContext(), 420 * mScale);
                    } else if (showScreenHeight >= 480) {
                        lp.height = CommonUtil.dip2px(getContext(), 380 * mScale);
                    } else {
                        // Screens shorter than 480 use 88% of the display height, multiplied by
                        // the scale.
                        lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                    }
                    lp.width = CommonUtil.getWidthMetrics(getContext()) / 2;
                    if (mWidthScale != 0) {
                        lp.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
                    }
                }
            }
        }

        lp.gravity = gravity_direction;// 可以设置显示的位置

        dialogWindow.setAttributes(lp);
        // Touches outside the dialog are ignored; the back key still follows the dialog's
        // cancelable setting.
        this.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // 获取Layout
        loadLayout();
        // 初始化View
        findViewById();
        // 设置业务逻辑
        processLogic();
        // 设置监听事件
        setListener();
    }

    /**
     * 加载View布局文件
     */
    protected abstract void loadLayout();

    /**
     * Converts a layout name into its id so subclasses can work without R references.
     */
    public void setContentView(String resID) {
        super.setContentView(ResourceUtil.getLayoutId(this.getContext(), resID));
    }

    @Override
    public void setContentView(int resID) {
        super.setContentView(resID);
    }

    /**
     * Looks up the id by name first; the result is whatever the Dialog's findViewById returns for
     * that id.
     */
    public View findViewById(String id) {
        int i = ResourceUtil.getId(this.getContext(), id);
        return super.findViewById(i);
    }

    /**
     * 初始化View
     */
    protected abstract void findViewById();

    /**
     * 设置业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 设置监听事件
     */
    protected abstract void setListener();
}
