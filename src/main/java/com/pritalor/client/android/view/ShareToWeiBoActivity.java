/*
 * Edits a share message and posts it to one of two microblog services, chosen by the type extra,
 * signing in first when no token is stored. onCreate fills in the title and text from the intent,
 * and a click then either sends the message or logs out.
 */
package com.pritalor.client.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalor.client.android.R;
import com.pritalor.client.android.util.SpUtil;

import weibo.WeiboService;

/**
 * 分享到新浪微博（type "Sina"）或搜狐微博（type "sohu"）
 */
public class ShareToWeiBoActivity extends Activity implements OnClickListener {

	/**
	 * Static, so each new instance overwrites it from its own intent and every instance reads the
	 * latest value.
	 */
	public static String type;
	private String filePath; // 分享的图片，没有时为 null
	private EditText contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetoweibo);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		filePath = intent.getStringExtra("filePath");
		TextView title = (TextView) findViewById(R.id.title);
		// Any type other than exactly Sina gets the Sohu title.
		title.setText("Sina".equals(type) ? "分享到新浪微博" : "分享到搜狐微博");
		contentText = (EditText) findViewById(R.id.contentText);
		contentText.setText(intent.getStringExtra("content"));
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			send();
			break;
		case R.id.logout:
			// Logout clears tokens only on an exact Sina or sohu match; any other type does
			// nothing.
			if ("Sina".equals(type)) {
				SpUtil.clearSinaToken(this);
			} else if ("sohu".equals(type)) {
				SpUtil.clearsohuToken(this);
			}
			break;
		}
	}

	// 没有保存的授权时先登录并保存，再发送
	private void send() {
		String token;
		// Stored Sina tokens come back as an array, and only its first entry is sent. Any type
		// other than Sina takes the Sohu path here. A fresh sign-in result is saved before it is
		// used, so the next send skips signing in.
		if ("Sina".equals(type)) {
			String[] tokens = SpUtil.readSinaToken(this);
			if (tokens == null) {
				tokens = WeiboService.signIn(type);
				SpUtil.saveSinaToken(this, tokens[0], tokens[1]);
			}
			token = tokens[0];
		} else {
			token = SpUtil.readsohuToken(this);
			if (token == null) {
				String[] tokens = WeiboService.signIn(type);
				SpUtil.savesohuToken(this, tokens[0], tokens[1]);
				token = tokens[0];
			}
		}
		boolean sent = WeiboService.post(type, token, contentText.getText()
				.toString(), filePath);
		// The activity finishes after either toast, so a failed post is not retried from this
		// screen.
		Toast.makeText(this, sent ? R.string.share_noti : R.string.share_message,
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
