package com.dd.engine.activity;

/**
 * 基类Activity
 */
public class EngineBaseActivity extends SwipeBackActivity {
}
