/*
 * Hosts settings fragments in contanier_set, starting with SetMainFragment. The back key is
 * delegated to MineFragmentManager.clickBack, which receives the current current_fragment value.
 * After that call, a value of TAG_NO_FIRST is reset to TAG_FIRST. current_fragment is public, so
 * code outside this class can change it.
 */
package com.velvanor.app.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.ui.fragment.mine.SetMainFragment;

public class MineSetActivity extends BaseActivity {

    private FragmentManager fm;
    /**
     * Starts at TAG_FIRST and is passed to clickBack on every back press.
     */
    public int current_fragment = MineFragmentManager.TAG_FIRST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment currentFra = new SetMainFragment();
        transaction.replace(R.id.contanier_set, currentFra);
        // Commits even after the state is saved, accepting that the transaction may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        MineFragmentManager.clickBack(fm, this, current_fragment);
        // The reset happens after clickBack, so clickBack still sees the TAG_NO_FIRST value.
        if (current_fragment == MineFragmentManager.TAG_NO_FIRST) {
            current_fragment = MineFragmentManager.TAG_FIRST;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengCounts.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengCounts.onPause(this);
    }
}
