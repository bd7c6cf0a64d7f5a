/*
 * A confirmation dialog whose show builds and shows a separate AlertDialog from the stored title
 * and message instead of showing itself. The positive button dismisses that dialog and opens a
 * fixed web address in a view activity; the negative button only dismisses it.
 */
package com.lanveria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class WXConfirmDialog extends AlertDialog {

	public String _title;
	public String _content;
	private Context _context;

	public WXConfirmDialog(Context context) {
		super(context);
		_context = context;
	}

	public void set_title(String title) {
		this._title = title;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

	@Override
	public void show() {
		// Set the title and content before calling show, because this is the only place they are
		// read.
		new Builder(_context)
				.setTitle(_title)
				.setMessage(_content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						Uri uri = Uri
								.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						_context.startActivity(intent);
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						}).show();
	}
}
