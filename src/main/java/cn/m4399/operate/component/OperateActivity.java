package cn.m4399.operate.component;

import cn.m4399.operate.helper.ui.BaseActivity;

/**
 * SDK 页面的宿主 Activity
 */
public class OperateActivity extends BaseActivity {
}
