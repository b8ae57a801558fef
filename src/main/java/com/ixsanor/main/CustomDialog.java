package com.ixsanor.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanor.main.tools.AsyncBitmapLoader;

/**
 * 自定义确认对话框：标题、内容、图片及确认/取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 创建对话框，imageUrl为要显示的图片地址 */
		public CustomDialog create(String imageUrl) {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			dialog.setContentView(R.layout.dialog_custom_layout);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			ImageView image = (ImageView) dialog.findViewById(R.id.wbo_imgurl);
			Bitmap bitmap = new AsyncBitmapLoader().loadBitmap(image, imageUrl, new AsyncBitmapLoader.ImageCallBack() {
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
			return dialog;
		}
	}
}
