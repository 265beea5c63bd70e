package com.dc.doss.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dc.doos.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的表情代码（/s001 等）显示为对应的表情图片
 */
public class ExpressionUtil {

	/**
	 * 返回整段文字，其中每个符合正则的表情代码换成图片（文字本身不变）
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		int size = context.getResources().getDimensionPixelSize(R.dimen.face_height);
		Matcher matcher = Pattern.compile(zhengze).matcher(spannableString);
		while (matcher.find()) {
			int resId = getFaceResId(matcher.group());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 表情代码 /s001 对应图片 R.drawable.s001，没有时返回0
	 */
	public static int getFaceResId(String code) {
		try {
			return R.drawable.class.getField(code.substring(1)).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
