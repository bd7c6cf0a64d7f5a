/*
 * Shows a confirmation dialog with the title and text set through the setters. Confirm opens a
 * fixed download page with an ACTION_VIEW intent, and cancel only dismisses it.
 */
package com.lanveria.view.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 微信安装提示dialog
 *
 */

public class WXConfirmDialog extends AlertDialog{

	private Context _context;
	public String _title,_content;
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
		new AlertDialog.Builder(_context).setTitle(_title).setMessage(_content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				_context.startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		}).show();
	}

}
