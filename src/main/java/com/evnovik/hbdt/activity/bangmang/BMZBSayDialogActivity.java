/*
 * Lets the user post a comment, with text and optionally one picture, for the h_id item on behalf
 * of u_id. isComment validates the input and the flag field gates each submit, so only one upload
 * runs at a time. sendHttp builds a POST, adds a signature unless the app_md5 meta-data equals
 * feiEncrypt, and reads the raw response text. A successful post clears the form, deletes the
 * local picture, returns result code 2 and closes. Picking and showing the picture go through
 * BaseActivity's showPhotoDialog and showResult, which use the cache file name set in onCreate.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
*@ClassName: BMZBSayDialogActivity
*@Package: com.evnovik.hbdt.activity.bangmang
*@Description: 留言界面
*/


public class BMZBSayDialogActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_all;
    private EditText zb_say_content;
    private ImageButton ib_picture, ok, close;// 发图，发送，关闭
    private ImageView iv_image;

    private String u_id, h_id;
    private String comment;
    private File img_file;
    private String img_name;
    private InputMethodManager imm;
    /**
     * flag is true while an upload is pending and is cleared by every response or failure. photo
     * marks that a picture result came back, which lets empty text pass validation.
     */
    private boolean flag = false, photo = false;
    /**
     * Static, so the values read in onCreate are shared by all instances. msg holds the app_md5
     * meta-data that decides whether requests are signed.
     */
    private static ApplicationInfo appInfo;// 读取MD5签名开关
    private static String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_say_dialog);
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString("app_md5");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle bundle = getIntent().getExtras();
        u_id = bundle.getString("u_id");
        h_id = bundle.getString("h_id");
        // A millisecond timestamp names the picture file in the cache directory, so each opening
        // of the screen gets a fresh name. showResult receives the same name.
        img_name = System.currentTimeMillis() + ".jpg";
        img_file = new File(AppUtils.getMyCacheDir("") + img_name); // 本地路径

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 取得软键盘对象

        layout_all = (RelativeLayout) findViewById(R.id.layout_all);// 最外层布局
        zb_say_content = (EditText) findViewById(R.id.zb_say_content);// 留言内容编辑文本
        zb_say_content.setHint("字数请控制在500字以内~");
        ib_picture = (ImageButton) findViewById(R.id.ib_picture);// 添加图片
        iv_image = (ImageView) findViewById(R.id.iv_image);// 显示选中的图片
        ok = (ImageButton) findViewById(R.id.bmpl_ok);// 发布
        close = (ImageButton) findViewById(R.id.ib_close);// 关闭

        ok.requestFocus(); // 获取焦点
        ok.setVisibility(View.VISIBLE);
        // The layout's finish button is hidden; publishing goes through bmpl_ok.
        ImageButton send = (ImageButton) findViewById(R.id.ib_finish);
        send.setVisibility(View.GONE);
        close.setVisibility(View.VISIBLE);
        ib_picture.setOnClickListener(this);
        ok.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public int getId() {
        return 10050;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close: // 关闭
                // finish() runs first, then the slide animation and keyboard hiding;
                // getCurrentFocus can be null, hence the check.
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.bmpl_ok: // 发布
                if (isComment()) {
                    System.out.println(flag);
                    // A second tap while an upload is pending only shows a wait toast. Each
                    // callback in sendHttp resets flag.
                    if (!flag) {
                        flag = true;
                        sendHttp();
                        // toggleSoftInput flips the keyboard state instead of forcing it hidden.
                        // photo is cleared right away, so the next post needs text unless another
                        // picture result arrives.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏，显示输入法
                        photo = false;
                    } else {
                        Toast.makeText(getApplicationContext(), "正在提交请稍后...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ib_picture: // 选取图片
                showPhotoDialog(this);
                break;
        }
    }

    // 显示选中的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        // showResult comes from BaseActivity; these arguments bind the result to iv_image and to
        // the file name chosen in onCreate.
        showResult( requestCode,  resultCode,  data,  3,  2,  iv_image,0,  img_name);

        System.out.println("应该可以显示的~~");
        // Set after every result, whatever its result code.
        photo = true;
    }

    // 内容不允许为空（有图片时除外），且不超过500字
    private boolean isComment() {
        // This local variable shadows the field flag, so validation never touches the upload
        // guard. Whitespace-only text with no picture trims to empty and fails; 500 characters
        // pass, 501 fail.
        boolean flag = false;
        comment = zb_say_content.getText().toString().trim();
        if (TextUtils.isEmpty(comment) && !photo) {
            showToast("请输入内容");
        } else {
            if (comment.length() > 500) {
                showToast("字数超过500字~~");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // 上传图片和文字信息
    private void sendHttp() {
        AjaxParams params = new AjaxParams();
        // The picture is attached only if a file exists at the cache path, so a text-only post
        // sends no img part.
        if (img_file != null && img_file.exists()) {// 有图片
            try {
                params.put("img", img_file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        params.put("u_id", u_id);
        params.put("desc", comment);
        params.put("h_id", h_id);

        // The TreeMap keeps the keys sorted (desc, h_id, u_id) for MD5.MD5fh; the img part is not
        // signed. When msg equals feiEncrypt, no hbdtmd5 parameter is sent.
        TreeMap<String, String> tm_md5 = new TreeMap<String, String>();// md5签名参数列表
        if (!"feiEncrypt".equals(msg)) {
            tm_md5.put("u_id", u_id);
            tm_md5.put("desc", comment);
            tm_md5.put("h_id", h_id);
            params.put("hbdtmd5", MD5.MD5fh(tm_md5));
            tm_md5.clear();
        }

        FinalHttp fh = new FinalHttp();
        fh.post(UrlStrings.getUrl(4047), params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        try {
                            // The response is matched by substring: 1001 anywhere in the text
                            // counts as success and is checked before 1003.
                            String result = (String) t;
                            System.out.println("提交图片结果：" + result);
                            if (result.contains("1001")) {
                                showToast("提交成功!");
                                iv_image.setImageBitmap(null);
                                if ((null != img_file) && img_file.exists()) {
                                    img_file.delete();// 删除文件
                                }
                                zb_say_content.setText("");
                                Intent intent = new Intent(); // 提交成功后返回
                                // Result code 2 tells the caller that a comment was posted.
                                setResult(2, intent);
                                flag = false;
                                finish();
                                if (getCurrentFocus() != null) {
                                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            } else if (result.contains("1003")) {
                                // 1003 clears the static WYBFragment.isComment and closes the
                                // screen without a toast.
                                WYBFragment.isComment = false;
                                flag = false;
                                finish();
                            } else {
                                System.out.println(result);
                                flag = false;
                                showToast("提交失败!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception while handling the result still releases the guard, so
                            // the user can retry.
                            flag = false;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast("网络错误，提交失败!");
                        flag = false;
                    }
                });
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when v is a RelativeLayout and the touch lies strictly outside its
        // left, right, top and bottom; a null view or any other type gives false.
        if ((v != null) && (v instanceof RelativeLayout)) {
            float leftt = v.getLeft();
            float rightt = v.getRight();
            float bottom = v.getBottom();
            float top = v.getTop();

            if ((event.getX() > leftt) && (event.getX() < rightt)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("相机pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("相机resume");
    }
}
