/*
 * Shows pregnancy reminder filters in two drop-down popups, each opened from its own tab button
 * over a gray overlay. Both popups are inflated once in onCreate. Every row of each popup routes
 * its clicks to the single onClick, which toggles checked rows and keeps the select-all boxes in
 * step. Opening a popup disables its tab and shows the overlay. Dismissing it hides the overlay,
 * unchecks the tab and re-enables the tab 100 ms later. Checked state is held only by the menu
 * views themselves.
 */
package com.velvanor.app.ui.activity.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.ui.view.DrawableCheckButton;
import com.velvanor.app.ui.view.MenuCheckedLayout;

/**
 * 怀孕提醒界面
 */
public class PregnancyRemindActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout mRemindTypeRl;
	private RelativeLayout mHandleTypeRl;

	/**
	 * mSelectAllPreCb covers the four examination rows. mSelectAllHandleCb covers the untreated
	 * and undo-examination rows.
	 */
	private CheckBox mSelectAllPreCb;
	private CheckBox mSelectAllHandleCb;

	private MenuCheckedLayout mFirstPreExCl;
	private MenuCheckedLayout mSecondPreExCl;
	private MenuCheckedLayout mThirdPreExCl;
	private MenuCheckedLayout mForthPreExCl;

	private MenuCheckedLayout mUntreatedCl;
	private MenuCheckedLayout mUndoPreExCl;

	private View mGrayView;

	private DrawableCheckButton mRemindTabCb;
	private PopupWindow mRemindMenu;

	private DrawableCheckButton mRemindUndoTabCb;
	private PopupWindow mRemindUndoMenu;

	/**
	 * This row sits in the second popup, yet unchecking it in onClick also clears
	 * mSelectAllHandleCb from the first popup.
	 */
	private MenuCheckedLayout mRemindUndoCl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_remind);
		initData();
		initView();
		initRemindMenu();
		initRemindUndoMenu();
	}

	private void initData()
	{

	}

	private void initView()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);
		mGrayView = findViewById(R.id.gray_layout);
		mRemindTabCb = (DrawableCheckButton) findViewById(R.id.remind_pregnancy_check_button);
		mRemindUndoTabCb = (DrawableCheckButton) findViewById(R.id.remind_undo_check_button);
		mRemindTabCb.setOnClickListener(this);
		mRemindUndoTabCb.setOnClickListener(this);
	}

	/**
	 * 初始化菜单
	 */
	private void initRemindMenu()
	{
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_pregnancy_remind, null);
		v.findViewById(R.id.remind_bt).setOnClickListener(this);

		mRemindTypeRl = (RelativeLayout) v.findViewById(R.id.remind_type_rl);

		mSelectAllPreCb = (CheckBox) v.findViewById(R.id.menu_pregnancy_select_all_cb);
		mFirstPreExCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_pregnancy_examination_first_cl);
		mSecondPreExCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_pregnancy_examination_second_cl);
		mThirdPreExCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_pregnancy_examination_third_cl);
		mForthPreExCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_pregnancy_examination_forth_cl);

		mHandleTypeRl = (RelativeLayout) v.findViewById(R.id.handle_type_rl);
		mSelectAllHandleCb = (CheckBox) v.findViewById(R.id.menu_handle_select_all_cb);
		mUntreatedCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_untreated_cl);
		mUndoPreExCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_pregnancy_examination_undo_cl);

		// Each direct child of the popup root gets this activity as click listener, so rows reach
		// onClick by id. Ids with no case in the switch do nothing.
		int childCount = v.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			v.getChildAt(i).setOnClickListener(this);
		}

		mRemindMenu = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background plus setOutsideTouchable lets a touch outside the popup dismiss
		// it.
		mRemindMenu.setBackgroundDrawable(new ColorDrawable(0));
		mRemindMenu.setOutsideTouchable(true);
		mRemindMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				mGrayView.setVisibility(View.GONE);

				// The tab is re-enabled only after 100 ms. A touch on the tab that dismisses the
				// popup as an outside touch therefore does not also reach the tab and reopen the
				// popup.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						mRemindTabCb.setEnabled(true);
					}
				}, 100);
				// Unchecks the tab so it shows as closed however the popup was dismissed.
				if(mRemindTabCb.isChecked())
					mRemindTabCb.setChecked(false);
			}
		});
	}

	/**
	 * 初始化菜单
	 */
	private void initRemindUndoMenu()
	{
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_insemination_no_remind, null);
		v.findViewById(R.id.insemination_no_remind_bt).setOnClickListener(this);
		mRemindUndoCl = (MenuCheckedLayout) v.findViewById(R.id.remind_menu_insemination_undo_cl);

		int childCount = v.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			v.getChildAt(i).setOnClickListener(this);
		}

		mRemindUndoMenu = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRemindUndoMenu.setBackgroundDrawable(new ColorDrawable(0));
		mRemindUndoMenu.setOutsideTouchable(true);
		mRemindUndoMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				mGrayView.setVisibility(View.GONE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						mRemindUndoTabCb.setEnabled(true);
					}
				}, 100);
				if(mRemindUndoTabCb.isChecked())
					mRemindUndoTabCb.setChecked(false);
			}
		});
	}

	/**
	 * 显示展开的内容
	 */
	private void showRemindMenu()
	{
		// Toggles the popup. dismiss() runs the dismiss listener, which restores the overlay and
		// the tab.
		if(mRemindMenu.isShowing())
			mRemindMenu.dismiss();
		else
		{
			// The tab stays disabled while the popup is showing and is re-enabled only from the
			// dismiss listener.
			mRemindTabCb.setEnabled(false);
			mGrayView.setVisibility(View.VISIBLE);
			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);
			mRemindMenu.getContentView().measure(0, 0);

			// The popup is anchored directly below its tab.
			mRemindMenu.showAsDropDown(mRemindTabCb);
		}
	}

	/**
	 * 显示展开的内容
	 */
	private void showRemindUndoMenu()
	{
		// Same toggle for the second popup, through its own tab and dismiss listener.
		if(mRemindUndoMenu.isShowing())
			mRemindUndoMenu.dismiss();
		else
		{
			mRemindUndoTabCb.setEnabled(false);
			mGrayView.setVisibility(View.VISIBLE);
			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);
			mRemindUndoMenu.getContentView().measure(0, 0);

			mRemindUndoMenu.showAsDropDown(mRemindUndoTabCb);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.remind_pregnancy_check_button:
				showRemindMenu();
				break;

			case R.id.remind_undo_check_button:
				showRemindUndoMenu();
				break;

			case R.id.iv_back:
				finish();
				break;

			case R.id.remind_type_rl:
				selectAllPre();
				break;

			case R.id.remind_menu_pregnancy_examination_first_cl:
				// Unchecking any one examination row clears select-all. Checking a row never sets
				// select-all again, even when all four rows end up checked.
				if(mFirstPreExCl.isChecked())
				{
					mFirstPreExCl.setChecked(false);
					mSelectAllPreCb.setChecked(false);
				}
				else
				{
					mFirstPreExCl.setChecked(true);
				}
				break;

			case R.id.remind_menu_pregnancy_examination_second_cl:
				if(mSecondPreExCl.isChecked())
				{
					mSecondPreExCl.setChecked(false);
					mSelectAllPreCb.setChecked(false);
				}
				else
				{
					mSecondPreExCl.setChecked(true);
				}
				break;

			case R.id.remind_menu_pregnancy_examination_third_cl:
				if(mThirdPreExCl.isChecked())
				{
					mThirdPreExCl.setChecked(false);
					mSelectAllPreCb.setChecked(false);
				}
				else
				{
					mThirdPreExCl.setChecked(true);
				}
				break;

			case R.id.remind_menu_pregnancy_examination_forth_cl:
				if(mForthPreExCl.isChecked())
				{
					mForthPreExCl.setChecked(false);
					mSelectAllPreCb.setChecked(false);
				}
				else
				{
					mForthPreExCl.setChecked(true);
				}
				break;

			// The handle group header toggles its two rows together through selectAllHandle.
			case R.id.handle_type_rl:
				selectAllHandle();
				break;

			case R.id.remind_menu_insemination_undo_cl:
				if(mRemindUndoCl.isChecked())
				{
					mRemindUndoCl.setChecked(false);
					mSelectAllHandleCb.setChecked(false);
				}
				else
				{
					mRemindUndoCl.setChecked(true);
				}
				break;

			// Same rule for the handle rows: unchecking one clears mSelectAllHandleCb, and
			// checking one leaves it alone.
			case R.id.remind_menu_untreated_cl:
				if(mUntreatedCl.isChecked())
				{
					mUntreatedCl.setChecked(false);
					mSelectAllHandleCb.setChecked(false);
				}
				else
				{
					mUntreatedCl.setChecked(true);
				}
				break;

			case R.id.remind_menu_pregnancy_examination_undo_cl:
				if(mUndoPreExCl.isChecked())
				{
					mUndoPreExCl.setChecked(false);
					mSelectAllHandleCb.setChecked(false);
				}
				else
				{
					mUndoPreExCl.setChecked(true);
				}
				break;

			// The confirm buttons only dismiss their popup. The dismiss listener then resets the
			// tab and the overlay.
			case R.id.remind_bt:
				if(mRemindMenu.isShowing())
					mRemindMenu.dismiss();
				break;

			case R.id.insemination_no_remind_bt:
				if(mRemindUndoMenu.isShowing())
					mRemindUndoMenu.dismiss();
				break;
		}
	}

	/**
	 * Every row is forced to the select-all box's new state, so rows toggled one by one before are
	 * overwritten. For example, with two rows checked and the box clear, all four become checked.
	 */
	private void selectAllPre()
	{
		if(!mSelectAllPreCb.isChecked())
		{
			mSelectAllPreCb.setChecked(true);
			mFirstPreExCl.setChecked(true);
			mSecondPreExCl.setChecked(true);
			mThirdPreExCl.setChecked(true);
			mForthPreExCl.setChecked(true);
		}
		else
		{
			mSelectAllPreCb.setChecked(false);
			mFirstPreExCl.setChecked(false);
			mSecondPreExCl.setChecked(false);
			mThirdPreExCl.setChecked(false);
			mForthPreExCl.setChecked(false);
		}
	}

	/**
	 * Same all-or-nothing toggle for the untreated and undo-examination rows only. mRemindUndoCl
	 * is not included.
	 */
	private void selectAllHandle()
	{
		if(!mSelectAllHandleCb.isChecked())
		{
			mSelectAllHandleCb.setChecked(true);
			mUntreatedCl.setChecked(true);
			mUndoPreExCl.setChecked(true);
		}
		else
		{
			mSelectAllHandleCb.setChecked(false);
			mUntreatedCl.setChecked(false);
			mUndoPreExCl.setChecked(false);
		}
	}
}
