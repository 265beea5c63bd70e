/*
 * Builds a centred loading dialog from the CustomProgressDialog style and dialog_layout.
 * createDialog stores the new dialog in a static field. setTitile and setMessage work on that
 * stored dialog rather than on the instance they are called on, and return it for chaining. They
 * therefore need createDialog to have run, and they always refer to the most recently created
 * dialog.
 */
package com.dc.doss.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.doos.R;

public class DCProgressDialog extends Dialog {

	/**
	 * Holds the dialog from the latest createDialog call, shared by all instances.
	 */
	private static DCProgressDialog customProgressDialog = null;
	private Context context = null;

	public DCProgressDialog(Context context){
		super(context);
		this.context = context;
	}

	public DCProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static DCProgressDialog createDialog(Context context){
		customProgressDialog = new DCProgressDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.dialog_layout);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return customProgressDialog;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		if (customProgressDialog == null){
			return;
		}
	
		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
	}
	
	/**
	 * 
	 * [Summary]
	 *       setTitile 标题
	 * @param strTitle
	 * @return the dialog
	 *
	 */
	public DCProgressDialog setTitile(String strTitle){
		return customProgressDialog;
	}
	
	/**
	 * 
	 * [Summary]
	 *       setMessage 提示内容
	 * @param strMessage
	 * @return the dialog
	 *
	 */
	public DCProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		
		// The text is set only when the layout contains the message view.
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		return customProgressDialog;
	}
}
