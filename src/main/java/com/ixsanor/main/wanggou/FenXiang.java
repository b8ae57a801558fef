/*
 * Builds and opens the OnekeyShare sharing dialog with a fixed title, text, links and site values,
 * and attaches the local image found at JiePing.filepath.
 */
package com.ixsanor.main.wanggou;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.JiePing;

public class FenXiang {
	
	public static void showShare(Context context,Bitmap bmp) {
		// A new OnekeyShare is made on each call, so no settings carry over between shares.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo,"爱家");
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("爱家");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://zhushou.360.cn/detail/index/soft_id/707852");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("智能客服营销平台");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(JiePing.filepath);

		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://zhushou.360.cn/detail/index/soft_id/707852");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("爱家");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("爱家");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://zhushou.360.cn/detail/index/soft_id/707852");
		// 启动分享GUI
		oks.show(context);
	}

}
