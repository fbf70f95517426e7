/*
 * Page for one day's progress of one exercise type. The DailyProgress and EType are serialized
 * into the arguments by instance and read back in onCreate; the view hook does nothing with them.
 */
package com.cybetro.fitchallenge.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cybetro.fitchallenge.EType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.DailyProgress;

public class ProgressPage extends MainPage {
	private static final String ARG_DAILY_PROGRESS = "ARG_DAILY_PROGRESS";
	private static final String ARG_ETYPE = "ARG_ETYPE";

	private DailyProgress dailyProgress;
	private EType eType;

	public static ProgressPage instance(DailyProgress dailyProgress, EType eType) {
		Bundle bundle = new Bundle();
		// putSerializable requires both values to be Serializable.
		bundle.putSerializable(ARG_DAILY_PROGRESS, dailyProgress);
		bundle.putSerializable(ARG_ETYPE, eType);

		ProgressPage fragment = new ProgressPage();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in onCreate so both fields are set before the view is created.
		dailyProgress = (DailyProgress) getArguments().getSerializable(ARG_DAILY_PROGRESS);
		eType = (EType) getArguments().getSerializable(ARG_ETYPE);
	}

	@Override
	protected int getResourceId() {
		return R.layout.progress_page;
	}

	@Override
	protected void onCreateView(View view) {
	}

	@Override
	public boolean isMainPage() {
		return true;
	}
}
