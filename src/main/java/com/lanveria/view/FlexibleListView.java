package com.lanveria.view;

import android.content.Context;
import android.widget.ListView;

public class FlexibleListView extends ListView {
	public FlexibleListView(Context context) {
		super(context);
	}
}
