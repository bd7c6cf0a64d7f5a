package com.lanveria.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class FlexibleScrollView extends HorizontalScrollView {
	public FlexibleScrollView(Context context) {
		super(context);
	}
}
