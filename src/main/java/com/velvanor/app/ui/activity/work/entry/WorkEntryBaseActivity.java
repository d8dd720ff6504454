/*
 * Base activity for the event-entry screens: onCreate loads the current user's cow list from the
 * local database, and each entered cow number goes to the subclass's checkCowNum. The number can
 * come from an autocomplete field set up by initSearchView or from the AlertDialog built by
 * getAddCowDialog. showTimeDialog rejects future dates and then re-runs the subclass's
 * checkDiseasAndDate. isCheckCanSave tests disease, cows, date and an earlier check result in that
 * order. Subclasses must assign mAddCowEditText before calling initSearchView, addCowNum or
 * getCowNum, since this class never sets it.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Description;
import com.velvanor.app.base.ObjectClass.Disease;
import com.velvanor.app.base.ObjectClass.DiseaseEquals;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UIUtil;
import com.velvanor.app.base.uitls.UnitUtil;
import com.velvanor.app.base.uitls.VolleysNetUitl;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.adapter.SearchCowViewAdapter;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.dialogs.DateDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class WorkEntryBaseActivity extends BaseActivity {
    //添加牛号按钮
    protected Button mAddCowButton;
    //添加牛号的EditText
    protected ClearEditText mAddCowEditText;
    //选择疾病列表UI
    protected Dialog DiseaseDialog;
    protected LinearLayout mAddCowlayout;
    protected List<CowDetailMor> mLoserList=new ArrayList<CowDetailMor>();
    protected List<CowDetailMor> mSuccessList=new ArrayList<CowDetailMor>();
    //已添加成功的牛的Event Id
    protected StringBuilder mAddedCattleIdString=new StringBuilder();
    //已添加成功的牛的Cow Id
    protected StringBuilder mAddedCowIdString=new StringBuilder();
    //外部传入的牛号
    protected String mReadCowId=null;
    //选择的疾病列表
    protected List<DiseaseEquals> mSelectedDiseases=new ArrayList<DiseaseEquals>();
    //校验失败的牛对象列表
    protected List<CowDetailMor> mCheckLoserCows=new ArrayList<CowDetailMor>();
    //校验失败的提示信息
    protected  String errorMsg="";
    //是否可以保存的标志
    protected boolean isCanSave=false;
    /**
     * Replaced in onCreate by the database result; the search adapter built in initSearchView
     * wraps whatever list this holds at that moment.
     */
    protected List<CowMessage> mCowList = new ArrayList<CowMessage>();
    protected TagAdapter<String> mTagAdapter;
    protected FlowTagLayout mTagView;
    protected EditText mAddCowView;
    protected String token;
    /**
     * Per-user database handle, opened with the phone number stored in preferences, so each
     * signed-in user reads their own cow records.
     */
    private AmncDataBase mDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cow number passed in by the launching screen under "read_cowId"; it stays null when the
        // extra is absent.
        mReadCowId=getIntent().getStringExtra("read_cowId");
        token = VolleysNetUitl.getToken(this);
        String userId = PreferenceHelper.readString(this, "app_user", "user_phone_num");
        mDb = AmncDataBase.getDb(this,userId);
        // These fields are filled before super.onCreate runs, so anything the base class does
        // during creation already sees the token and cow list.
        mCowList = mDb.getAllCow();
        super.onCreate(savedInstanceState);
    }

    protected void initSearchView() {
        final SearchCowViewAdapter arrayAdapter = new SearchCowViewAdapter(this, mCowList);
        //设置适配器
        mAddCowEditText.setAdapter(arrayAdapter);
        // Makes the drop-down as wide as the screen less 20 dp, instead of the width of the text
        // field.
        mAddCowEditText.setDropDownWidth(UIUtil.getDisplayWidth(this) - UnitUtil.dip2px(this,20));

        //设置项被选中的监听事件
        mAddCowEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against arrayAdapter.getNewList(), not mCowList, so it
                // indexes the adapter's current list rather than the full cow list.
                String selectNum = arrayAdapter.getNewList().get(position).getCowNo();
                mAddCowEditText.setText(selectNum);
                // Puts the cursor after the chosen number so typing continues at the end.
                mAddCowEditText.setSelection(selectNum.length());
            }
        });
    }

    protected String getCowNum() {
        return mAddCowEditText.getText().toString();
    }

    protected void clearEditText() {
        mAddCowEditText.setText("");
    }
    protected void addCowNum() {
        // Unlike the dialog path, this text is not trimmed, so a value of only spaces still
        // reaches checkCowNum.
        if (!TextUtils.isEmpty( mAddCowEditText.getText().toString())) {
            checkCowNum(getCowNum());
        } else {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
        }
    }

    /**
     * The type string is inserted into the add_cow_type title format. Each call inflates a new
     * layout and overwrites mAddCowView, so getAddCowView returns the field of the most recently
     * built dialog.
     */
    protected AlertDialog getAddCowDialog(String type) {
        View view = View.inflate(this, R.layout.dialog_add_cow, null);
        mAddCowView = (EditText)view.findViewById(R.id.add_cow_edit_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_cow_type, type));
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cow =  mAddCowView.getText().toString().trim();
                // An empty or all-space entry only shows a toast; the dialog still closes because
                // it is a positive button.
                if (TextUtils.isEmpty(cow)) {
                    ToastUtil.showShortToast(WorkEntryBaseActivity.this, R.string.cow_add_tip);
                } else {
                    InputManagerUtil.hideSoftInputWindow(WorkEntryBaseActivity.this);
                    checkCowNum(cow);
                }
            }
        });
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Runs however the dialog closes (OK, cancel or outside touch), so the keyboard is always
        // hidden afterwards.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputManagerUtil.hideSoftInputWindow(WorkEntryBaseActivity.this);
            }
        });
        return builder.create();
    }

    protected EditText getAddCowView() {
        return mAddCowView;
    }

    /**
     * 验证该牛的信息，是否可以添加该事件
     * @param cowNum
     */
    protected abstract void checkCowNum(String cowNum);

    protected void showTimeDialog(final TextView selectDateView) {
        // Splits today's date string on hyphens into three parts used as the picker's starting
        // year, month and day.
        String[] temp = TimeUtil.getCurTimeStrByYMD().split("-");
        DateDialog dateDialog = new DateDialog(this, R.style.CustomDialog,
                temp[0], temp[1], temp[2]);
        dateDialog.show();
        //选中日期监听器
        dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
            @Override
            public void onDateSelected(String date) {
                Date curtime = new Date();
                Date selectedTime = TimeUtil.toDateByMdHmsTime(date);
                // The comparison is against the current moment, so any selection that parses to a
                // time later than now is refused and the view keeps its old text.
                if (selectedTime.after(curtime)) {
                    ToastUtil.showShortToast(WorkEntryBaseActivity.this, R.string.date_not_after_today);
                } else {
                    selectDateView.setText(date);
                    // Only an accepted date triggers the subclass's save-condition check.
                    checkDiseasAndDate();
                }
            }
        });
    }

    /**
     * 校验疾病和日期是否满足可以保存的条件
     */
    protected abstract void checkDiseasAndDate();

    /**
     * The errorMsg and isCanSave parameters hide the fields of the same names, so callers must
     * pass the values to test. Checks stop at the first failure: with a disease set but cowIds
     * empty, only "请添加牛号" is shown and false is returned, even if the date is also empty.
     */
    protected boolean isCheckCanSave(Disease disease, StringBuilder cowIds,
                                     String selectedDate, String errorMsg, boolean isCanSave) {
        boolean canSave = false;
        if (disease == null || TextUtils.isEmpty(disease.getDisease_name_code())) {
            ToastUtil.showShortToast(this, "请添加疾病");
        } else if (TextUtils.isEmpty(cowIds)) {
            ToastUtil.showShortToast(this, "请添加牛号");
        } else if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showShortToast(this, "请选择日期");
        } else if (!isCanSave) {
            ToastUtil.showShortToast(this, errorMsg);
        }else{
            canSave = true;
        }
        return canSave;
    }

    protected void showDialogView( AdapterView.OnItemClickListener listener) {
        // Each call builds a new Dialog and replaces DiseaseDialog, so only the latest picker can
        // be reached through the field.
        DiseaseDialog = new Dialog(this,
                R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View views=inflater.inflate(R.layout.dialog_milk_pici_view, null);
        ListView piciListView=(ListView)views.findViewById(R.id.pici_list_view);
        // The adapter wraps mSelectedDiseases itself, so the list shows the selections as they are
        // when the dialog opens.
        DiseaseAdapter adapter=new DiseaseAdapter(mSelectedDiseases,this);
        piciListView.setAdapter(adapter);
        piciListView.setOnItemClickListener(listener);
        views.measure(0,0);
        DiseaseDialog.setContentView(views);
        DiseaseDialog.show();
        DiseaseDialog.setCanceledOnTouchOutside((true));
    }

    /**
     * Lists either DiseaseEquals items or Description items; isDescription, fixed by the
     * constructor used, picks which list getCount and getView read.
     */
    class DiseaseAdapter extends BaseAdapter {
        private Context context;
        private List<DiseaseEquals> piciList= new ArrayList<DiseaseEquals>();
        private List<Description> descriptions = new ArrayList<Description>();
        boolean isDescription = false;
        public DiseaseAdapter(ArrayList<DiseaseEquals> piciList) {
            super();
            this.piciList = piciList;
        }

        public DiseaseAdapter(Context context, List<Description> piciList, boolean isRecipe) {
            super();
            this.context = context;
            this.descriptions = piciList;
            isDescription = isRecipe;
        }

        public DiseaseAdapter(List<DiseaseEquals> piciList,
                              Context context) {
            super();
            this.piciList = piciList;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (isDescription ) {
                return descriptions.size();
            } else {
                return piciList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the element, so click listeners must look the item
            // up in the list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView handler;
            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the view's tag and skips the findViewById calls.
            if (convertView == null) {
                handler = new HolderView();
                convertView = View.inflate(context,
                        R.layout.item_pici_list, null);
                handler.linearLayout = (LinearLayout) convertView.findViewById(R.id.pici_layout);
                handler.textView = (TextView) convertView.findViewById(R.id.pici_name);

                convertView.setTag(handler);

            } else
                handler = (HolderView ) convertView.getTag();

            if (isDescription) {
                handler.textView.setText(String.valueOf(descriptions.get(position).getName() ));
            } else {
                handler.textView.setText(String.valueOf(piciList.get(position).getName() ));
            }


            return convertView;
        }

        class HolderView {
            private LinearLayout linearLayout;
            private TextView textView;
        }
    }
}
