/*
 * A screen that only shows its layout; it has no views to set up and no data to load.
 */
package com.rennonix.jinrongjia.ui.activitys;

import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    @Override
    protected int initLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
