/*
 * Opens the OnekeyShare dialog for one product and fills the title link, text, image and page link
 * from the caller's name, price, image address and url.
 */
package com.ixsanor.main.wanggou;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixsanor.main.R;

public class FenXiangShangPin {
	
	/**
	 * The text is built by concatenation: name "Milk" with price 3.5 gives "Milk,促销价:￥3.5", and a
	 * null price prints as "null".
	 */
	public static void showShare(Context context,String name,Double price ,String image,String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo, context.getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("网上逛超市，您私人定制的省钱专家.");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(name+",促销价:￥"+price);

		// 商品图片的网络地址
		oks.setImageUrl(image);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(name);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("爱家");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}

}
