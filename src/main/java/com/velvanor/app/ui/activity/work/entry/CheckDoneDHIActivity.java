/*
 * Shows one locally stored DHI milk batch and lets the user delete it. The local database is
 * opened per user, keyed by a phone number read from preferences. The batch number, a date string
 * parsed as epoch milliseconds, and a display time all come from intent extras. The batch's rows
 * are then loaded into a list. Deletion is refused for an uploaded batch, otherwise it asks for
 * confirmation, and the screen closes only if the database reports the rows were deleted.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.adapter.CheckDoneDHIAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckDoneDHIActivity extends AmncActivity implements View.OnClickListener {
    private AmncDataBase mDb;
    private List<MilkYieldData> mDatas = new ArrayList<MilkYieldData>();
    private ListView mListView;
    private CheckDoneDHIAdapter mAdapter;
    private String mDate;
    private String mPici;
    private String mTime;
    private TextView mDateView;
    private TextView mPiciView;
    private TextView mTimeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhi_done);
        // The database must be open before initData, because initList queries it right away.
        mDb = AmncDataBase.getDb(this, getUserId_2());
        initView();
        initData();
    }

    private void initView() {
        mDateView = (TextView) findViewById(R.id.milk_date);
        mPiciView = (TextView) findViewById(R.id.pici_text);
        mTimeView = (TextView) findViewById(R.id.time);
        mListView = (ListView) findViewById(R.id.milk_list_view);
        findViewById(R.id.delete_dhi_pici_tv).setOnClickListener(this);
    }

    private void initData() {
        // The extras are not checked; a missing or non-numeric "getDate" or "getPici" makes the
        // parse calls below throw.
        mDate = getIntent().getStringExtra("getDate");
        mPici = getIntent().getStringExtra("getPici");
        mTime = getIntent().getStringExtra("getTime");
        // The view named for the date shows the "getTime" extra, while the time view shows
        // "getDate" formatted as hours and minutes.
        mDateView.setText(mTime);
        mPiciView.setText(mPici);
        mTimeView.setText(TimeUtil.DatetoString(Long.parseLong(mDate), "HH:mm"));
        initList();
    }

    private void initList() {
        // The batch number is parsed as an int here, while isUpdatedByPici receives the raw
        // string.
        mDatas = mDb.getDHIDataByPici(Integer.parseInt(mPici));
        CheckDoneDHIAdapter adapter = new CheckDoneDHIAdapter(this,mDatas);
        mListView.setAdapter(adapter);
    }

    private String getUserId_2() {
        return PreferenceHelper.readString(this, "app_user", "user_phone_num");
    }

    /**
     * Public with a single View parameter, the signature Android requires for click handlers
     * declared in layout XML.
     */
    public void finish(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(R.string.deleted_pici_no_update);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteDhiData();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void deleteDhiData() {
        // The screen stays open when deletion reports false, leaving the list as it was.
        if (mDb.deleteDHIDataByPici(Integer.parseInt(mPici))) {
            AppManager.getAppManager().finishActivity(CheckDoneDHIActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.delete_dhi_pici_tv:
                // A batch that was already uploaded can't be deleted.
                if (mDb.isUpdatedByPici(mPici)) {
                    ToastUtil.showShortToast(this, R.string.updated_no_deleted);
                } else {
                    showDeleteDialog();
                }
                break;
        }
    }
}
