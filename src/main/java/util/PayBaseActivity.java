/*
 * Base activity that runs subclass setup through a fixed sequence of hooks and lets layouts and
 * views be looked up by resource name instead of integer ID. onCreate removes the title bar,
 * stores itself in mContext, runs the hooks, then registers the activity with AppManager.
 */
package util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public abstract class PayBaseActivity extends Activity implements View.OnClickListener {

	protected Activity mContext; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so it comes
		// before the hooks run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The name-based setContentView and findViewById resolve IDs through mContext, so it must
		// be assigned before initView calls the hooks.
		mContext = this;
		initView();
		AppManager.getInstance().add(this);
	}

	private void initView() {
		// Extras are read first so the later hooks can use them, and views are found before
		// listeners are attached to them.
		getExtraParams();
		loadViewLayout();
		findViewById(); 
		setListener();
		processLogic();
	}
	
	/**
	 * 获取外部参数
	 */
	protected abstract void getExtraParams();
 
	/**
	 * 加载布局
	 */
	protected abstract void loadViewLayout();

	/**
	 * 查找控件
	 */
	protected abstract void findViewById();
	
	/**
	 * 先择性添加事件监听回调
	 */
	protected abstract void setListener();
	
	/**
	 * 逻辑处理细节
	 */
	protected abstract void processLogic();
	
	/**
	 * 根据ID设置当前的View
	 */
	@Override
	public void setContentView(int id) {
		super.setContentView(id);
	}
	
	/**
	 * 根据布局名设置当前的View
	 */
	public void setContentView(String id) {
		super.setContentView(ResourceUtil.getLayoutId(mContext, id));
	}
	
	/**
	 * 根据ID查找View
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	public View findViewById(String id) {
		return super.findViewById(ResourceUtil.getId(mContext, id));
	}
}
