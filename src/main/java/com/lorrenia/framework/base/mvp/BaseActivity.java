package com.lorrenia.framework.base.mvp;

/**
 * A screen with a presenter of any type (the subclass casts what presenter() returns).
 */
public abstract class BaseActivity extends MvpActivity<MvpPresenter, Object> {
}
