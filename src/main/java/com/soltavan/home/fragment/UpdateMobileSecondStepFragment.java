/*
 * Empty placeholder step that only implements the two BaseFragment callbacks.
 */
package com.soltavan.home.fragment;

public class UpdateMobileSecondStepFragment extends BaseFragment {

	@Override
	public void refreshLeaveMsg() {

	}

	@Override
	public void onBackPressed() {
		
	}

}
