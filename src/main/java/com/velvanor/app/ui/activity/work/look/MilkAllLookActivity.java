/*
 * Shows one total-milk-yield record out of a list passed in by the caller, and lets the user
 * browse, modify or delete it. The list and the starting index come from the intent. initView
 * fills the screen from list_milk.get(number). Swipes, picking a date and returning from the
 * modify screen all change number or close the page, and the first two call initView again.
 * Deleting goes through a confirm dialog whose buttons route back into onClick. A successful
 * delete or modify sets RESULT_OK and closes the page so the caller can reload.
 */
package com.velvanor.app.ui.activity.work.look;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Milk;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.modify.MilkAllModifyActivity;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：总产量查看界面
 */
public class MilkAllLookActivity extends BaseActivity implements View.OnClickListener {
	private TextView milk_all_work_tv, milk_all_work_tv_01, milk_all_work_tv_02;
	private Dialog dialog = null;
	/**
	 * Replaced in onCreate by the list from the intent; every later read indexes it with number.
	 */
	private ArrayList< Milk > list_milk = new ArrayList < Milk > ( );
	/**
	 * x_tmp1/y_tmp1 record where the finger went down and x_tmp2/y_tmp2 where it lifted;
	 * onTouchEvent compares them to detect a horizontal swipe.
	 */
	private float x_tmp1;
	private float x_tmp2;
	private float y_tmp1;
	private float y_tmp2;
	/**
	 * Index of the record on screen; swipes move it by one and a date pick jumps it to the
	 * matching record.
	 */
	private int number;
	/**
	 * Decides whether the modify button may open the edit screen; initView recomputes it for each
	 * record shown.
	 */
	private boolean is_modify = true;

	private final String mPageName = "MilkAllLookActivity";

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.milk_all_look );
		// The caller must supply both extras; number defaults to 0, the first record.
		list_milk = ( ArrayList < Milk > ) getIntent( ).getSerializableExtra( "list_milk" );
		number = getIntent( ).getIntExtra( "number", 0 );
		initView( );
	}

	/**
	 * Runs again whenever number changes, so it rewrites all three fields, re-registers the
	 * listeners and recomputes is_modify and button visibility for the new record.
	 */
	private void initView( ) {
		milk_all_work_tv = ( TextView ) findViewById( R.id.milk_all_work_tv );
		milk_all_work_tv_01 = ( TextView ) findViewById( R.id.milk_all_work_tv_01 );
		milk_all_work_tv_01.setOnClickListener( this );
		milk_all_work_tv_02 = ( TextView ) findViewById( R.id.milk_all_work_tv_02 );
		milk_all_work_tv.setText( list_milk.get( number ).getMilkYield( ) );
		if ( ! StringUtils.isEmpty( list_milk.get( number ).getMilkingDate( ) ) ) {
			// The milking date is held as epoch milliseconds in a string and is shown as
			// yyyy-MM-dd; an empty value shows a blank date.
			String date = TimeUtil.DatetoString( Long.parseLong( list_milk.get( number ).getMilkingDate( ) ), "yyyy-MM-dd" );
			milk_all_work_tv_01.setText( date );
		} else {
			milk_all_work_tv_01.setText( "" );
		}
		milk_all_work_tv_02.setText( list_milk.get( number ).getCowInMilkNumber( ) );
		findViewById( R.id.mine_data_back ).setOnClickListener( this );
		Button modify = ( Button ) findViewById( R.id.modify );
		modify.setOnClickListener( this );
		// Editing is allowed only when the record's dpm id is the literal text "null"; any other
		// value blocks it with a toast in onClick.
		if ( ! list_milk.get( number ).getDpmId( ).equals( "null" ) ) {
			is_modify = false;
		} else {
			is_modify = true;
		}
		Button delete = ( Button ) findViewById( R.id.delete );
		// Without the write permission for total yield, both modify and delete buttons are hidden.
		if ( ! LimitsManager.getLimitsManager( this ).isShowItem( "work_milkTotalYield_write" ) ) {
			modify.setVisibility( View.GONE );// 不显示
			delete.setVisibility( View.GONE );
		}
		delete.setOnClickListener( this );
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId( ) ) {
		case R.id.mine_data_back:
			AppManager.getAppManager( ).finishActivity( this );
			break;
		case R.id.milk_all_work_tv_01:
			// Splits the shown yyyy-MM-dd text into year, month and day so the date dialog opens
			// on the current record's date, or on today when no date is shown.
			String[] temp = milk_all_work_tv_01.getText( ).toString( ).split("-");
			if ( temp.length < 3 ) {
				temp = TimeUtil.DatetoString( System.currentTimeMillis( ), "yyyy-MM-dd" ).split( "-" );
			}
			DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog, temp[0], temp[1], temp[2]);
			dateDialog.show( );
			dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
				@Override
				public void onDateSelected(String date) {
					// Formats each record's date the same way as the dialog's result and opens the
					// first match. For example, choosing 2 on a list whose dates format as 1, 2, 2
					// shows index 1. Records without a date are skipped, and no match gives a
					// toast.
					for ( int i = 0; i < list_milk.size( ); i++ ) {
						if ( StringUtils.isEmpty( list_milk.get( i ).getMilkingDate( ) ) ) {
							continue;
						}
						String dates = TimeUtil.DatetoString( Long.parseLong( list_milk.get( i ).getMilkingDate( ) ), "yyyy-MM-dd" );
						if ( dates.equals( date ) ) {
							milk_all_work_tv_01.setText( date );
							number = i;
							initView( );
							return;
						}
					}
					ToastUtil.showShortToast( MilkAllLookActivity.this, "查询日期，奶总量不存在！" );
				}
			} );
			break;
		case R.id.delete:
			// The dialog is given this activity as listener, so its ok and cancel clicks arrive
			// below.
			dialog = DialogUtil.getDialogView( this, "删除:", "确定要删除本条记录吗?", this );
			break;
		case R.id.modify:
			if ( ! is_modify ) {
				ToastUtil.showShortToast( MilkAllLookActivity.this, "本次总产不允许修改!" );
				return;
			}
			Intent modify = new Intent( this, MilkAllModifyActivity.class );
			Bundle bundle = new Bundle( );
			bundle.putSerializable( "milk_all", list_milk.get( number ) );
			modify.putExtras( bundle );
			// Request code 111; onActivityResult closes this page on RESULT_OK without checking
			// the code.
			startActivityForResult( modify, 111 );
			break;
		// Deletes the record currently on screen, which is identified by its id plus the stored
		// user token.
		case R.id.ok:
			Map < String, String > map = new HashMap < String, String >( );
			String token = PreferenceHelper.readString( this, "app_current_user_info", "user_token" );
			map.put( "token", token );
			map.put( "producedMilkAmountId", list_milk.get( number ).getId( ) );
			deleteData( map );
			dialog.dismiss( );
			break;
		case R.id.cancel:
			dialog.dismiss( );
			break;
		}

	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// 屏幕宽度的三分之一作为滑动判断条件
		float x = event.getX( );
		float y = event.getY( );
		// A swipe must cover more than a third of the screen width: on a 1080 px screen the limit
		// is 360, so a swipe from x=800 to x=300 (500 px) counts as a left swipe.
		float x_limit = UIUtil.getDisplayWidth( this ) / 3;
		switch ( event.getAction( ) ) {
		case MotionEvent.ACTION_DOWN:
			x_tmp1 = x;
			y_tmp1 = y;
			break;
		case MotionEvent.ACTION_UP:
			x_tmp2 = x;
			y_tmp2 = y;
			Log.i( "MilkAllModifyActivity", "滑动参值 x1=" + x_tmp1 + "; x2=" + x_tmp2 );
			// A touch that went down exactly at x or y 0 is ignored, as are ACTION_DOWN values
			// left at their initial 0.
			if ( x_tmp1 != 0 && y_tmp1 != 0 ) {
				// 像左滑动
				if ( x_tmp1 - x_tmp2 > x_limit ) {
					Log.i( "MilkAllModifyActivity", "向左滑动" );
					// A left swipe moves to the next record, while a right swipe moves back, and
					// neither goes past the ends of the list.
					if ( number >= 0 && number < list_milk.size( ) - 1 ) {
						number = number + 1;
						initView( );
					} else {
						ToastUtil.showShortToast( MilkAllLookActivity.this, "此为最后一条总产量数据!" );
					}
				}
				// 像右滑动
				if ( x_tmp2 - x_tmp1 > x_limit ) {
					Log.i( "MilkAllModifyActivity", "向右滑动" );
					if ( number > 0 ) {
						number = number - 1;
						initView( );
					} else {
						ToastUtil.showShortToast( MilkAllLookActivity.this, "此为第一条总产量数据!" );
					}

				}
			}
			break;
		}
		return super.onTouchEvent( event );
	}

	/**
	 * 参数：请求参数
	 * 功能：删除某条总产量
	 */
	private void deleteData( Map < String, String > map ) {
		InterfaceViaVolleys interfaceViaVolleys = new InterfaceViaVolleys( this );
		// Status 500 and other failures only show a toast; status 200 with success "true" reports
		// RESULT_OK and closes. Any other success text is shown as is, and any other status is
		// ignored.
		interfaceViaVolleys.jsonRequest( map, HttpUrl.http_event_write_deletemilk, new Response.Listener < JSONObject >( ) {
			@Override
			public void onResponse( JSONObject jsonObject ) {
				try {
					String returnStatus = jsonObject.getString( "returnStatus" );
					if ( returnStatus.equals( "500" ) ) {
						ToastUtil.showShortToast( MilkAllLookActivity.this, "网络请求失败！" );
					} else if ( returnStatus.equals( "200" ) ) {
						JSONObject returnMessage = jsonObject.getJSONObject( "returnMessage" );
						String success = returnMessage.getString( "success" );
						if ( success.equals( "true" ) ) {
							ToastUtil.showShortToast( MilkAllLookActivity.this, "删除成功!" );
							setResult( RESULT_OK );
							AppManager.getAppManager( ).finishActivity( MilkAllLookActivity.this );
						} else {
							ToastUtil.showShortToast( MilkAllLookActivity.this, success );
						}
					}
				} catch ( JSONException e ) {
					e.printStackTrace( );
				}
			}
		}, new Response.ErrorListener( ) {
			@Override
			public void onErrorResponse( VolleyError volleyError ) {
				ToastUtil.showShortToast( MilkAllLookActivity.this, "网络请求失败,请检查网络！" );
			}
		} );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// A successful edit is passed up to the caller, and this page closes rather than showing
		// stale data.
		if ( resultCode == RESULT_OK ) {
			setResult( RESULT_OK );
			AppManager.getAppManager( ).finishActivity( MilkAllLookActivity.this );
		}
	}

	@Override
	protected void onResume( ) {
		super.onResume( );
		UMengCounts.onPageStart( mPageName );
		UMengCounts.onResume( this );
	}

	@Override
	protected void onPause( ) {
		super.onPause( );
		UMengCounts.onPageEnd( mPageName );
		UMengCounts.onPause( this );
	}
}
