/*
 * Builds share requests with the Umeng social SDK and sends them from the given Activity. Each
 * method wraps its payload (text, image, web link, video or mini program card) in the matching
 * media object, fills in defaults for null or empty arguments, and calls share() once. Only the
 * web-link and mini program methods set a platform and a result listener.
 */
package com.evnovik.hbdt.umeng.share;

import android.app.Activity;

import com.evnovik.hbdt.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class UmengShareUtil {

    /**
     * No platform or callback is set, so nothing reports the outcome back.
     */
    public static void shareWithText(Activity act, String title) {
        new ShareAction(act)
                .withText(title)
                .share();
    }

    public static void shareWithImage(Activity act, String title, String path) {
        UMImage image = new UMImage(act, path);
        new ShareAction(act)
                .withText(title)
                .withMedia(image)
                .share();
    }

    /**
     * Spaces are stripped from the link, so "a b.html" becomes "ab.html". A null or empty image
     * URL falls back to the logo_last drawable, and an empty title falls back to a fixed client
     * name.
     */
    public static void shareWithUrl(Activity act, String url, String imgUrl, String title, String content, SHARE_MEDIA platform, UMShareListener shareListener) {
        if (url != null && !url.isEmpty()) {
            url = url.replaceAll(" ", "");
        }
        UMWeb web = new UMWeb(url);
        UMImage image;
        if (imgUrl != null && !imgUrl.isEmpty()) {
            image = new UMImage(act, imgUrl);
        } else {
            image = new UMImage(act, R.drawable.logo_last);
        }
        web.setThumb(image);
        if (title != null && !title.isEmpty()) {
            web.setTitle(title);
        } else {
            web.setTitle("即通客户端");
        }
        if (content != null) {
            web.setDescription(content);
        }
        // This runs after the generic description, so for SINA with a non-empty title it replaces
        // that description. Title "T" and content "C" give "【T】 C" followed by a fixed mention
        // suffix.
        if (platform == SHARE_MEDIA.SINA) {
            if (title != null && !title.isEmpty()) {
                web.setDescription("【" + title + "】 " + content + "@示例传媒中心");
            }
        }
        new ShareAction(act)
                .setPlatform(platform)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    /**
     * The thumbnail is attached only when thumb is non-empty. The fixed text "hello" is sent along
     * with the video.
     */
    public static void shareWithVideo(Activity act, String thumb, String url, String title, String description) {
        UMVideo video = new UMVideo(url);
        if (thumb != null && !thumb.isEmpty()) {
            UMImage image = new UMImage(act, thumb);//网络图片
            video.setThumb(image);
        }

        video.setTitle(title);//视频的标题
        video.setDescription(description);//视频的描述

        new ShareAction(act).withText("hello")
                .withMedia(video)
                .share();
    }

    /**
     * The content argument is the cover image source, not text. The card always goes to WEIXIN,
     * and id is concatenated unescaped, so "42" yields pages/zbdetail/zbdetail?id=42.
     */
    public static void shareWithMiniProgram(Activity act, String webUrl, String id, String title, String content, UMShareListener shareListener) {
        UMImage image = null;
        if (content != null && !content.isEmpty()) {
            image = new UMImage(act,content);
        } else {
            image = new UMImage(act,R.drawable.logo_last);
        }
        UMMin umMin = new UMMin(webUrl);
        umMin.setThumb(image); // 小程序消息封面图片
        if (title != null && !title.isEmpty()) {
            umMin.setTitle(title);
        } else {
            umMin.setTitle("即通客户端");
        }
        umMin.setDescription("示例传媒中心新媒体品牌，即通视角为您提供最快即时资讯。"); // 小程序消息描述
        umMin.setPath("pages/zbdetail/zbdetail?id=" + id); // 小程序页面路径
        umMin.setUserName("YOUR_MINI_PROGRAM_ID"); // 小程序原始ID

        new ShareAction(act)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)//回调监听器
                .share();
    }

    /**
     * This overload differs only in its path: id "42" and u_id "7" give
     * pages/detail/detail?id=42&uid=7. Note that u_id sits between id and title in the argument
     * list.
     */
    public static void shareWithMiniProgram(Activity act, String webUrl, String id, String u_id,String title, String content, UMShareListener shareListener) {
        UMImage image = null;
        if (content != null && !content.isEmpty()) {
            image = new UMImage(act,content);
        } else {
            image = new UMImage(act,R.drawable.logo_last);
        }
        UMMin umMin = new UMMin(webUrl);
        umMin.setThumb(image); // 小程序消息封面图片
        if (title != null && !title.isEmpty()) {
            umMin.setTitle(title);
        } else {
            umMin.setTitle("即通客户端");
        }
        umMin.setDescription("示例传媒中心新媒体品牌，即通视角为您提供最快即时资讯。"); // 小程序消息描述
        umMin.setPath("pages/detail/detail?id=" + id+"&uid="+u_id); // 小程序页面路径
        umMin.setUserName("YOUR_MINI_PROGRAM_ID"); // 小程序原始ID

        new ShareAction(act)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)//回调监听器
                .share();
    }

}
